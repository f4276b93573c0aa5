// Stand-in for the host SDK's billing service (declaration only; implemented elsewhere).
package com.bytedance.ttgame.module.pay.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;

import java.util.List;

public interface IPayService {
    void init(Context context, PayConfig config);

    void queryProductDetails(List<String> productIds, ICallback<ProductList> callback);

    void querySubscriptionDetails(List<String> productIds, ICallback<ProductList> callback);
}
