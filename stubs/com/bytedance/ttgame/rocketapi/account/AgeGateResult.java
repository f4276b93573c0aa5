// Stand-in for the host SDK's age-gate result.
package com.bytedance.ttgame.rocketapi.account;

public class AgeGateResult {
    public int code;
    public String message;
    public long ageGateGapMs;
    public int ageGateLifetimeS;
    public int restrictAge;
    public boolean multiAccountIsolation;

    public AgeGateResult(int code, String message, long ageGateGapMs, int ageGateLifetimeS, int restrictAge,
                         boolean multiAccountIsolation) {
        this.code = code;
        this.message = message;
        this.ageGateGapMs = ageGateGapMs;
        this.ageGateLifetimeS = ageGateLifetimeS;
        this.restrictAge = restrictAge;
        this.multiAccountIsolation = multiAccountIsolation;
    }
}
