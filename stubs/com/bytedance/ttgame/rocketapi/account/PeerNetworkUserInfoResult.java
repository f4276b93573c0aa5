// Stand-in for the host SDK's account result of a poor-network sign-in.
package com.bytedance.ttgame.rocketapi.account;

public class PeerNetworkUserInfoResult {
    public int code;
    public String message;
    public UserInfo data;
    public String sdkOpenId;
    public DetailErrorInfo detailErrorInfo = new DetailErrorInfo();

    @Override
    public String toString() {
        return "PeerNetworkUserInfoResult{code=" + code + ", message=" + message + ", sdkOpenId=" + sdkOpenId
                + ", data=" + data + ", detailErrorInfo=" + detailErrorInfo + "}";
    }
}
