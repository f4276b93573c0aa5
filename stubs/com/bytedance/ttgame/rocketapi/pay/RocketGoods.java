// Stand-in for the host SDK's goods-query answer (code, msg and the goods).
package com.bytedance.ttgame.rocketapi.pay;

public class RocketGoods {
    private Integer code;
    private String msg;
    private GoodsInfo rocketGoods;

    public RocketGoods() {
    }

    public RocketGoods(Integer code, String msg, GoodsInfo rocketGoods) {
        this.code = code;
        this.msg = msg;
        this.rocketGoods = rocketGoods;
    }

    public boolean isSuccess() {
        return code != null && code == 0;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public GoodsInfo getRocketGoods() {
        return rocketGoods;
    }

    @Override
    public String toString() {
        return "RocketGoods{code=" + code + ", msg=" + msg + ", rocketGoods=" + rocketGoods + "}";
    }
}
