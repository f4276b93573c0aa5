// Stand-in for the host SDK's sign-in result.
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.rocketapi.account.DetailErrorInfo;

public class TTUserInfoResult {
    public int code;
    public String message;
    public TTUserInfo data;
    public DetailErrorInfo detailErrorInfo = new DetailErrorInfo();

    @Override
    public String toString() {
        return "TTUserInfoResult{code=" + code + ", message=" + message + ", data=" + data
                + ", detailErrorInfo=" + detailErrorInfo + "}";
    }
}
