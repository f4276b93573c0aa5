/*
 * Creates a payment order by sending role, product and price fields to the create_order endpoint
 * and passing the server's answer to the caller's callback. createOrder loads IOrderApi by name,
 * finds its createOrder method by reflection and invokes it on a proxy from the retrofit built in
 * the constructor, with a map stripped of null values. The caller's context stays in a field so
 * that a failed answer with SHARK_BLOCK_CODE can show a toast, and release() clears that context.
 * The callbacks are not guarded by release(), so answers still reach the caller afterwards.
 */
package com.bytedance.ttgame.channel.pay;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.ttgame.channel.pay.entity.OrderParams;
import com.bytedance.ttgame.channel.pay.entity.OrderResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import g.wrapper.baselib.ttnet.cw;
import g.wrapper.baselib.ttnet.cz;
import g.wrapper.baselib.ttnet.dt;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OrderDataSource implements IOrderDataSource{

    private final static int SHARK_BLOCK_CODE = -4001;

    private IRetrofit retrofit;
    private Context mContext;

    public OrderDataSource() {
        retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    @Override
    public void createOrder(Context context, OrderParams params, final ICallback<OrderResponse> callback) {
        // The caller's context is stored as given and lives until release() or the next call.
        mContext = context;

        try {
            // The interface and the method are looked up by name, so renaming IOrderApi or
            // changing createOrder's (boolean, Map) parameters makes this throw, which ends in the
            // RuntimeException below.
            Class<?> orderApiClass = Class.forName("com.bytedance.ttgame.channel.pay.api.IOrderApi");
            final Method createOrderMethod = orderApiClass.getDeclaredMethod("createOrder", boolean.class, Map.class);
            Object orderApi = retrofit.create(orderApiClass);

            Map<String, String> map = new HashMap<>();
            map.put("sdk_open_id", params.getSdkOpenId());
            map.put("channel_id", params.getChannelId());
            map.put("product_id", params.getProductId());
            // Numeric fields are turned into strings because the map holds only strings; a null
            // String field stays null here until removeNullValue drops it.
            map.put("ts", String.valueOf(params.getTs()));
            map.put("server_id", params.getServerId());
            map.put("role_id", params.getRoleId());
            map.put("role_name", params.getRoleName());
            map.put("role_level", String.valueOf(params.getRoleLevel()));
            map.put("role_vip_level", String.valueOf(params.getRoleVipLevel()));
            map.put("os", params.getOs());
            map.put("device_id", params.getDeviceId());
            map.put("extra_info", params.getExtraInfo());
            map.put("activity", params.getActivity());
            map.put("actually_pay", String.valueOf(params.getActuallyPrice()));
            map.put("actually_currency", params.getActuallyCurrency());

            // The qrcode key is present only when requested and is otherwise omitted, never sent
            // as "0".
            if (params.isQrcode()) {
                map.put("qrcode", "1");
            }

            // When the SDK config's channel matches this one name, an extra payment version field
            // is added.
            if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig()!=null&&"vivo".equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel)) {
                map.put("vivo_payment_version", "V2");
            }

            // Null values are removed so their keys are not sent at all; for example, a null
            // role_name leaves no role_name key.
            map = removeNullValue(map);

            // Passes true as needCommonParam; the result is cast without a check to the call type
            // that IOrderApi declares.
            cw<OrderResponse> call = (cw<OrderResponse>) createOrderMethod
                    .invoke(orderApi, true, map);

            call.a(new cz<OrderResponse>() {
                @Override
                public void a(cw<OrderResponse> call, dt<OrderResponse> response) {
                    if(response.e() && response.f()!=null && response.f().isSuccess()){
                        callback.onSuccess(response.f());
                    }else if(response.f()!=null){
                        callback.onFailed(response.f());
                        showSharkBlockToast(response);
                    }
                }

                @Override
                public void a(cw<OrderResponse> call, Throwable t) {
                    // A transport failure becomes an OrderResponse with code -1 and the
                    // throwable's message.
                    OrderResponse orderResponse = new OrderResponse();
                    orderResponse.code = -1;
                    orderResponse.msg = t.getMessage();
                    callback.onFailed(orderResponse);
                }
            });
        } catch (Exception e) {
            // Any failure in reflection, proxy creation or invocation is thrown unchecked to the
            // caller of createOrder, before any callback runs.
            throw new RuntimeException(e);
        }
    }

    public void release() {
        mContext = null;
    }

    private void showSharkBlockToast(dt<OrderResponse> response) {
        // After release() no toast is shown, even for a blocked code.
        if (mContext == null) return;
        if (response.f().code == SHARK_BLOCK_CODE) {
            Toast.makeText(mContext, response.f().msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes through the iterator, which lets entries be removed during iteration, and returns
     * the same map instance.
     */
    private Map<String, String> removeNullValue (Map<String, String> map) {
        Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            if (entry.getValue() == null) {
                entries.remove();
            }
        }

        return map;
    }
}
