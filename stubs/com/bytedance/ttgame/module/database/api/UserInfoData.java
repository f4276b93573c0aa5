// Stand-in for the host SDK's history-account row.
package com.bytedance.ttgame.module.database.api;

import java.util.List;

public class UserInfoData {
    public long userId;
    public long ttUserId;
    public int userType;
    public String nickname;
    public String avatarUrl;
    public String token;
    public boolean isBound;
    public boolean isVerified;
    public boolean hasPwd;
    public long loginTime;
    public long conflictUserId;
    public List<ConnectInfoData> connect_infos;

    @Override
    public String toString() {
        return "UserInfoData{userId=" + userId + ", userType=" + userType + ", nickname=" + nickname
                + ", loginTime=" + loginTime + "}";
    }
}
