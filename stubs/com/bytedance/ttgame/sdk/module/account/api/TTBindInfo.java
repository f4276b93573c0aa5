// Stand-in for the host SDK's bound-platform entry of a sign-in user.
package com.bytedance.ttgame.sdk.module.account.api;

public class TTBindInfo {
    public String userId;
    public int user_type;
    public String nickname;
    public String avatar_url;

    @Override
    public String toString() {
        return "TTBindInfo{userId=" + userId + ", user_type=" + user_type + ", nickname=" + nickname + "}";
    }
}
