/*
 * The server's answer to a create-order request, filled by Gson: code 0 means success.
 */
package com.bytedance.ttgame.channel.pay.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a create-order request.
 */
public class OrderResponse {

    public int code;

    public String msg;

    /**
     * May be null. TTPayDelegate then passes a null order id on to the purchase.
     */
    public Data data;

    public boolean isSuccess() {
        return code == 0;
    }

    public static class Data {
        @SerializedName("order_id")
        public String orderId;
    }
}
