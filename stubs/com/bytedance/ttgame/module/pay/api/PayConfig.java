// Stand-in for the host SDK's billing settings (the channel config's "pay" section).
package com.bytedance.ttgame.module.pay.api;

public class PayConfig {
    public String storeName;
    public String publicKey;
}
