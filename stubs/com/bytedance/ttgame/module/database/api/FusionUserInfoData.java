// Stand-in for the host SDK's fusion record (server sign-in result per channel user).
package com.bytedance.ttgame.module.database.api;

public class FusionUserInfoData {
    public String channelUserId;
    public String sdkOpenId;
    public String accessToken;
    public String createTime;

    @Override
    public String toString() {
        return "FusionUserInfoData{channelUserId=" + channelUserId + ", sdkOpenId=" + sdkOpenId
                + ", createTime=" + createTime + "}";
    }
}
