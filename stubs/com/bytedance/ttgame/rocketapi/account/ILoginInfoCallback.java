// Stand-in for the host SDK's latest-user-info callback.
package com.bytedance.ttgame.rocketapi.account;

public interface ILoginInfoCallback {
    void onResult(LatestUserInfo latestUserInfo);
}
