// Stand-in for the host SDK's cookie-switch result.
package com.bytedance.ttgame.rocketapi.account;

public class CookieResult {
    public int code;
    public String message;
    /** Whether the cookie switch is on. */
    public boolean status;

    public CookieResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public CookieResult(int code, String message, boolean status) {
        this.code = code;
        this.message = message;
        this.status = status;
    }

    @Override
    public String toString() {
        return "CookieResult{code=" + code + ", message=" + message + ", status=" + status + "}";
    }
}
