// Stand-in for the host SDK's guest-release result.
package com.bytedance.ttgame.rocketapi.account;

public class ReleaseResult {
    public int code;
    public String message;
    public boolean needLogout;

    @Override
    public String toString() {
        return "ReleaseResult{code=" + code + ", message=" + message + ", needLogout=" + needLogout + "}";
    }
}
