// Stand-in for the host SDK's configuration (read with Gson from the host's settings file).
package com.bytedance.ttgame.core;

public class SdkConfig {
    public String channel;
    public String screenOrientation;
    public boolean mIsBoe;
    public boolean mIsSandBox;
    private String channelOp;
    private String payChannelOp;

    public String getChannelOp() {
        return channelOp;
    }

    public void setChannelOp(String channelOp) {
        this.channelOp = channelOp;
    }

    public String getPayChannelOp() {
        return payChannelOp;
    }

    public void setPayChannelOp(String payChannelOp) {
        this.payChannelOp = payChannelOp;
    }
}
