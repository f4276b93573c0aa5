/*
 * Declares the POST-style create_order call with a flag and a string map. OrderDataSource finds it
 * by reflection on the name createOrder and the parameter types (boolean, Map), so both must stay
 * unchanged.
 */
package com.bytedance.ttgame.channel.pay.api;

import com.bytedance.ttgame.channel.pay.entity.OrderResponse;

import g.wrapper.baselib.ttnet.cw;
import g.wrapper.baselib.ttnet.eb;
import g.wrapper.baselib.ttnet.eg;
import g.wrapper.baselib.ttnet.eh;
import g.wrapper.baselib.ttnet.eu;

import java.util.Map;

public interface IOrderApi {

    @eh
    @eu(a = "gsdk/v2/payment/create_order")
    cw<OrderResponse> createOrder(@eb boolean needCommonParam, @eg Map<String, String> requestBody);

}
