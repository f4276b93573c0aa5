// Stand-in for the host SDK's token-exchange answer.
package com.bytedance.ttgame.rocketapi.account;

public class ExchangeTokenResponse {
    public int code;
    public String message;
    public ExchangeData data;

    public boolean isSuccess() {
        return code == 0;
    }
}
