// Stand-in for the host SDK's base of server answers (code and message).
package com.bytedance.ttgame.sdk.module.account.pojo;

public class BaseResponse {
    public int code;
    public String message;
}
