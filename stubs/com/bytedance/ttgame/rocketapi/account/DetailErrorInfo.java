// Stand-in for the host SDK's detailed error of an account result.
package com.bytedance.ttgame.rocketapi.account;

public class DetailErrorInfo {
    public int errorCode;
    public String errorMsg;
    public int detailErrorCode;
    public String detailErrorMsg;

    @Override
    public String toString() {
        return "DetailErrorInfo{errorCode=" + errorCode + ", errorMsg=" + errorMsg
                + ", detailErrorCode=" + detailErrorCode + ", detailErrorMsg=" + detailErrorMsg + "}";
    }
}
