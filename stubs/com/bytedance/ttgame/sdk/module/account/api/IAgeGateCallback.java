// Stand-in for the host SDK's age-gate callback of the sign-in service.
package com.bytedance.ttgame.sdk.module.account.api;

public interface IAgeGateCallback {
    void onResult(boolean isPass);
}
