// Stand-in for the host SDK's token-exchange data.
package com.bytedance.ttgame.rocketapi.account;

public class ExchangeData {
    public String sdkOpenId;
    public String accessToken;
}
