// Stand-in for the host SDK's bound-platform entry of a signed-in user.
package com.bytedance.ttgame.rocketapi.account;

public class ExtraBindData {
    public String userId;
    public int user_type;
    public String nickname;
    public String avatar_url;

    @Override
    public String toString() {
        return "ExtraBindData{userId=" + userId + ", user_type=" + user_type + ", nickname=" + nickname + "}";
    }
}
