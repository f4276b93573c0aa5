/*
 * Queries goods with activity data from the server at ChannelConstants.GSDK_SERVER_URL and reports
 * the result to one pending callback. queryActivityGoods builds a map from params, the SDK config
 * and the extra entries, then sends it through IQueryProductApi. The callback and the application
 * context are stored in fields that the asynchronous handlers read. A handler reports only while
 * the stored callback is still the one passed to its own call, and then clears it, so release() or
 * a later query silences an earlier one.
 */
package com.bytedance.ttgame.channel.pay;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.ttgame.channel.pay.api.IQueryProductApi;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import g.wrapper.baselib.ttnet.cw;
import g.wrapper.baselib.ttnet.cz;
import g.wrapper.baselib.ttnet.dt;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ActivityGoodsDataSource implements IActivityGoodsDataSource {

    /**
     * A failed response whose code equals this value also shows its message in a short toast.
     */
    private final static int SHARK_BLOCK_CODE = -4001;

    private IRetrofit retrofit;
    private ICallback<RocketGoods> mQueryCallback;
    private Context mContext;

    public ActivityGoodsDataSource() {
        // Each instance builds its own retrofit for the server URL once; the API proxy is created
        // again on every query.
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    @Override
    public void queryActivityGoods(Context context, QueryGoodsParams params, HashMap<String, String> extra, final ICallback<RocketGoods> queryCallback) {

        // With no callback nothing is sent, and the stored callback and context stay as they were.
        if (queryCallback == null) return;
        IQueryProductApi queryProductApi = retrofit.create(IQueryProductApi.class);
        mQueryCallback = queryCallback;
        // The application context, not the caller's, is held until a failure with a body,
        // release() or the next query replaces it.
        mContext = context.getApplicationContext();

        Map<String, Object> queryMap = new HashMap<>();

        queryMap.put("sdk_open_id", params.getSdkOpenId());
        queryMap.put("server_id", params.getServerId());
        queryMap.put("role_id", params.getRoleId());

        // This fixed id is used only when the SDK config is null; otherwise the config's pay
        // channel op replaces it, even when that value is null.
        String channelId = "bsdkintl";
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig()!=null) {
            channelId = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getPayChannelOp();
        }

        queryMap.put("channel_id", channelId);
        queryMap.put("os", "android");

        // Extra entries are copied last, so a key such as "os" or "role_id" in extra overrides the
        // value set above.
        if (extra != null) {
            for (String mapKey : extra.keySet()) {
                queryMap.put(mapKey, extra.get(mapKey));
            }
        }

        queryProductApi.queryActivityGoods(queryMap).a(new cz<RocketGoods>() {
            @Override
            public void a(cw<RocketGoods> call, dt<RocketGoods> response) {
                // Only the pending query reports: after release() or a newer query, this answer is
                // dropped.
                if (mQueryCallback != queryCallback) return;
                // There are three outcomes: a successful body goes to onSuccess, a non-null
                // failing body goes to onFailed and may toast, and no body yields a RocketGoods
                // with code -1.
                if (response.e() && response.f() != null && response.f().isSuccess()) {

                    Timber.d("success:" + response.f().toString());
                    mQueryCallback.onSuccess(response.f());

                } else if (response.f() != null) {

                    Timber.d("fail:" + response.f().toString());
                    mQueryCallback.onFailed(response.f());
                    showSharkBlockToast(mContext, response);
                    // The context is dropped only on this branch; success and the other branches
                    // leave it until release() or the next query.
                    mContext = null;

                } else {

                    Timber.d("fail:" + "null");
                    mQueryCallback.onFailed(new RocketGoods(-1, "fail", null));

                }
                // Clearing marks the query as finished, so any later answer for it reports
                // nothing.
                mQueryCallback = null;
            }

            @Override
            public void a(cw<RocketGoods> call, Throwable t) {
                // This is the same identity guard as in the response path, so a transport failure
                // after release() or a newer query is dropped.
                if (mQueryCallback != queryCallback) return;
                Timber.d("fail:" + t.getMessage());
                mQueryCallback.onFailed(new RocketGoods(-1, t.getMessage(), null));
                mQueryCallback = null;

            }
        });
    }

    private void showSharkBlockToast(Context context, dt<RocketGoods> response) {
        if (response.f().getCode().intValue() == SHARK_BLOCK_CODE) {
            Toast.makeText(context, response.f().getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels reporting for the pending query, since its handler then sees a different callback
     * and returns.
     */
    public void release() {
        mQueryCallback = null;
        mContext = null;
    }
}
