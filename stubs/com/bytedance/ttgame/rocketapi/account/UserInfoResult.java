// Stand-in for the host SDK's account result.
package com.bytedance.ttgame.rocketapi.account;

public class UserInfoResult {
    public int code;
    public String message;
    public UserInfo data;
    public DetailErrorInfo detailErrorInfo = new DetailErrorInfo();

    @Override
    public String toString() {
        return "UserInfoResult{code=" + code + ", message=" + message + ", data=" + data
                + ", detailErrorInfo=" + detailErrorInfo + "}";
    }
}
