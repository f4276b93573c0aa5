// Stand-in for the host SDK's pay result.
package com.bytedance.ttgame.rocketapi.pay;

public class RocketPayResult {
    public int code;
    public String message;

    public static RocketPayResult newChannelErrorPayResult(int code, String message) {
        RocketPayResult result = new RocketPayResult();
        result.code = code;
        result.message = message;
        return result;
    }

    @Override
    public String toString() {
        return "RocketPayResult{code=" + code + ", message=" + message + "}";
    }
}
