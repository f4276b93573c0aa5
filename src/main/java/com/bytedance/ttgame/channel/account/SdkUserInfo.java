package com.bytedance.ttgame.channel.account;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a login: code, message and the user's data. ttLogId is the log id the
 * answer came with.
 */
@Keep
public class SdkUserInfo {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private UserSdkData data;

    @SerializedName("ttLogId")
    private String ttLogId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    UserSdkData getData() {
        return data;
    }

    public String getTtLogId() {
        return ttLogId;
    }

    public void setTtLogId(String ttLogId) {
        this.ttLogId = ttLogId;
    }
}
