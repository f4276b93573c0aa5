// Stand-in for the host SDK's billing service (declaration only; implemented elsewhere).
package com.bytedance.ttgame.module.pay.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.List;

public interface IPayService {
    void init(Context context, PayConfig config);

    void queryProductDetails(List<String> productIds, ICallback<ProductList> callback);

    void querySubscriptionDetails(List<String> productIds, ICallback<ProductList> callback);

    /** Buys productId for the server's order orderId; answers with the purchase result. */
    void pay(Activity activity, String productId, String orderId, IPayCallback<RocketPayResult> callback);

    /** Purchases the store reports outside a pay call reach this callback. */
    void registerExtraPayCallback(IPayCallback<RocketPayResult> callback);

    /** Claims the pre-registration reward of productId. */
    void receivePreregisterAwards(Context context, String productId, IPayCallback<RocketPayResult> callback);
}
