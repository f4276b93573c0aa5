// Stand-in for the host SDK's latest-user summary.
package com.bytedance.ttgame.rocketapi.account;

import java.util.List;

public class GameUserInfo {
    public String userId;
    public int userType;
    public boolean isGuest;
    public boolean isVerified;
    public String channelId;
    public String channel;
    public String conflictUserId;
    public List<ExtraBindData> connect_infos;

    @Override
    public String toString() {
        return "GameUserInfo{userId=" + userId + ", userType=" + userType + ", isGuest=" + isGuest
                + ", isVerified=" + isVerified + ", channelId=" + channelId + ", channel=" + channel
                + ", conflictUserId=" + conflictUserId + ", connect_infos=" + connect_infos + "}";
    }
}
