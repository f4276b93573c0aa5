// Stand-in for the host SDK's store-products query callback.
package com.bytedance.ttgame.rocketapi.pay;

import com.bytedance.ttgame.module.pay.api.ProductList;

public interface IQueryProductsCallback {
    void onSuccess(ProductList productList);

    void onFailed(int code, String message);
}
