/*
 * Declares the call to gsdk/payment/query_goods, which takes the needCommonParam flag and values
 * named channel_id and os, supplied by ProductsDataSource.
 */
package com.bytedance.ttgame.channel.pay.api;

import com.bytedance.ttgame.channel.pay.entity.ProductsResponse;

import g.wrapper.baselib.ttnet.cw;
import g.wrapper.baselib.ttnet.eb;
import g.wrapper.baselib.ttnet.ei;
import g.wrapper.baselib.ttnet.fa;

public interface IProductsApi{

    @ei(a = "gsdk/payment/query_goods")
    cw<ProductsResponse> fetchProducts(@eb boolean needCommonParam, @fa(a = "channel_id") String channelId, @fa(a = "os") String os);

}
