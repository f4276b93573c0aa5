package com.bytedance.ttgame.channel.pay.entity;

/**
 * The server's answer to a products query.
 */
public class ProductsResponse {

    public int code;

    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
