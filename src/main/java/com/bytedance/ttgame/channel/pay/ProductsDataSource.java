/*
 * Fetches the product list from the query_goods endpoint, passing a fixed channel id and "android"
 * as the os, and reports the answer to the caller's callback. fetchProducts stores the callback in
 * mCallback, and the handlers only check that mCallback is non-null before reporting to the
 * callback captured by their own call. release() therefore silences every pending fetch, and a new
 * fetch re-enables them all.
 */
package com.bytedance.ttgame.channel.pay;

import com.bytedance.ttgame.channel.pay.api.IProductsApi;
import com.bytedance.ttgame.channel.pay.entity.ProductsResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import g.wrapper.baselib.ttnet.cw;
import g.wrapper.baselib.ttnet.cz;
import g.wrapper.baselib.ttnet.dt;

import timber.log.Timber;

public class ProductsDataSource{

    private IRetrofit mRetrofit;
    private ICallback<ProductsResponse> mCallback;

    public ProductsDataSource() {
        mRetrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    public void fetchProducts(final ICallback<ProductsResponse> callback) {
        // Each call replaces the stored callback, which release() clears. Each response reports to
        // the callback of its own call.
        mCallback = callback;
        IProductsApi productsApi = mRetrofit.create(IProductsApi.class);

        // Passes true as needCommonParam, with a channel id and os that never vary, so every call
        // asks for the same list.
        cw<ProductsResponse> call = productsApi.fetchProducts(true, "bsdkintl", "android");
        call.a(new cz<ProductsResponse>() {

            @Override
            public void a(cw<ProductsResponse> call, dt<ProductsResponse> response) {
                // This is a null check, not an identity check, so an older call still reports once
                // a newer fetch has set mCallback again.
                if (mCallback == null) return;
                if(response.e() && response.f() != null && response.f().isSuccess()) {

                    Timber.tag("{PayService}").d("fetch products succssful.");
                    callback.onSuccess(response.f());

                } else if(response.f()!=null){

                    Timber.tag("{PayService}").d("fetch products failed, errorMessage: %s.", response.f().message);
                    // When response.f() is null on the response path, nothing is reported at all.
                    callback.onFailed(response.f());

                }
            }

            @Override
            public void a(cw<ProductsResponse> call, Throwable t) {
                if (mCallback == null) return;
                Timber.tag("{PayService}").d("fetch products failed, errorMessage: %s.",t.getMessage());

                // A transport failure becomes a ProductsResponse with code -1 and the throwable's
                // message.
                ProductsResponse productsResponse = new ProductsResponse();
                productsResponse.code = -1;
                productsResponse.message = t.getMessage();
                callback.onFailed(productsResponse);
            }
        });
    }

    public void release() {
        mCallback = null;
    }

}
