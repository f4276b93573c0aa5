/*
 * Declares the call to gsdk/payment/query_goods_with_activity, which takes the whole map that
 * ActivityGoodsDataSource builds, with its Object values.
 */
package com.bytedance.ttgame.channel.pay.api;

import com.bytedance.ttgame.rocketapi.pay.RocketGoods;

import g.wrapper.baselib.ttnet.cw;
import g.wrapper.baselib.ttnet.ei;
import g.wrapper.baselib.ttnet.fb;

import java.util.Map;

public interface IQueryProductApi {

    @ei(a = "gsdk/payment/query_goods_with_activity")
    cw<RocketGoods> queryActivityGoods( @fb Map<String, Object> params);
}
