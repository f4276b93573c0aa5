// Stand-in for the host SDK's latest signed-in user info.
package com.bytedance.ttgame.rocketapi.account;

public class LatestUserInfo {
    public String sdkOpenId;
    public String token;
    public GameUserInfo gameUserInfo;

    @Override
    public String toString() {
        return "LatestUserInfo{sdkOpenId=" + sdkOpenId + ", gameUserInfo=" + gameUserInfo + "}";
    }
}
