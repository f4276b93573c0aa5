// Stand-in for the host SDK's age-gate query callback of the sign-in service.
package com.bytedance.ttgame.sdk.module.account.api;

public interface IAccountAgeGateCallback {
    void onSuccess(long ageGateGapMs, int ageGateLifetimeS, int restrictAge, boolean multiAccountIsolation);

    void onFail(int code, String message);
}
