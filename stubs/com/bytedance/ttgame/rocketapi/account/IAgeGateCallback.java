// Stand-in for the host SDK's age-gate callback (public API side).
package com.bytedance.ttgame.rocketapi.account;

public interface IAgeGateCallback {
    void onResult(boolean isPass);
}
