/*
 * Contract for creating an order on the server. The answer arrives through callback.
 */
package com.bytedance.ttgame.channel.pay;

import android.content.Context;

import com.bytedance.ttgame.channel.pay.entity.OrderParams;
import com.bytedance.ttgame.channel.pay.entity.OrderResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;

public interface IOrderDataSource {

    /**
     * TTPayDelegate passes its Activity here, which may be null. The tests pass null as well.
     */
    void createOrder(Context context, OrderParams params, ICallback<OrderResponse> callback);
}
