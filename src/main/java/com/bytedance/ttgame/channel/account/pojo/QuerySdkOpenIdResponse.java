package com.bytedance.ttgame.channel.account.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to an sdk_open_id query by user id.
 */
public class QuerySdkOpenIdResponse {

    public int code;

    public String message;

    public Data data;

    public boolean isSuccess() {
        return code == 0;
    }

    public static class Data {
        @SerializedName("sdk_open_id")
        public String sdkOpenId;
    }
}
