package com.bytedance.ttgame.channel.pay.entity;

/**
 * The server's answer to a create-order request.
 */
public class OrderResponse {

    public int code;

    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
