// Stand-in for the host SDK's goods list of a goods-query answer.
package com.bytedance.ttgame.rocketapi.pay;

import java.util.List;

public class GoodsInfo {
    public List<Goods> goods;

    @Override
    public String toString() {
        return "GoodsInfo{goods=" + goods + "}";
    }
}
