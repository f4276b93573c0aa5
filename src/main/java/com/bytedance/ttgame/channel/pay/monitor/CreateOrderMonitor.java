/*
 * Times an order-creation request and reports its outcome as monitor events. A caller stamps the
 * start with beginMonitorCreateOrder, then calls the success or the fail method. Either one stops
 * the timer and sends a status object, an optional duration and an extra built from the product id
 * and SDK open id to two monitoring sinks.
 */
package com.bytedance.ttgame.channel.pay.monitor;

import android.os.SystemClock;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import g.wrapper.core.common_monitor.CommonMonitor;

import org.json.JSONObject;

public class CreateOrderMonitor extends BaseMonitor {
    private static final String SERVICE_CREATE_ORDER_STATUS_ALL = "gsdk_union_create_order_status_all";
    private static final String SERVICE_CREATE_ORDER_STATUS_ERROR = "gsdk_union_create_order_status_error";

    /**
     * Start time from SystemClock.uptimeMillis; 0 means no timing is running.
     */
    private long mBeginCreateOrderMills = 0;
    private String mProductId;
    private String mSdkOpenId;

    public CreateOrderMonitor(String productId,String sdkOpenId) {
        this.mProductId = productId;
        this.mSdkOpenId = sdkOpenId;
    }

    public void beginMonitorCreateOrder() {
        mBeginCreateOrderMills = SystemClock.uptimeMillis();
    }

    /**
     * Returns the elapsed milliseconds and resets the timer, so a second call, or a call without
     * begin, yields 0.
     */
    public long endMonitorCreateOrder() {
        long costMills = 0;
        if (mBeginCreateOrderMills > 0) {
            costMills = SystemClock.uptimeMillis() - mBeginCreateOrderMills;
        }


        // Reset so that a later report without a fresh begin cannot reuse an old start time.
        mBeginCreateOrderMills = 0;
        return costMills;
    }

    /**
     * Status 0 marks success, and only this path reports the measured duration.
     */
    public void monitorCreateOrderSuccess() {
        long delta = endMonitorCreateOrder();

        JSONObject service = new JSONObject();
        add(service, "status", 0);


        //duration
        JSONObject duration = new JSONObject();
        add(duration, "duration", delta);


        //extra
        JSONObject options = new JSONObject();
        add(options, "product_id", mProductId);
        add(options, "sdk_open_id", mSdkOpenId);

        sendMonitorEvent(SERVICE_CREATE_ORDER_STATUS_ALL, service, duration, generateFinalExtra(options));
    }


    /**
     * Status 1 is sent together with the error code, and the elapsed time is thrown away.
     */
    public void monitorCreateOrderFail(int code, String msg) {
        endMonitorCreateOrder();

        JSONObject service = new JSONObject();
        add(service, "status", 1);
        add(service, "error_code", code);

        JSONObject options = new JSONObject();
        add(options, "product_id", mProductId);
        add(options, "sdk_open_id", mSdkOpenId);
        add(options, "error_code", code);
        add(options, "error_msg", msg);

        JSONObject extra = generateFinalExtra(options);

        // The same service and extra objects go to both the overall stream and the error-only
        // stream.
        sendMonitorEvent(SERVICE_CREATE_ORDER_STATUS_ALL, service, null, extra);
        sendMonitorEvent(SERVICE_CREATE_ORDER_STATUS_ERROR, service, null, extra);
    }

    /**
     * Each event goes to CommonMonitor and also to the ISdkMonitorLogService that ModuleManager
     * supplies.
     */
    private void sendMonitorEvent(String serviceName, JSONObject service, JSONObject duration, JSONObject extra) {
        CommonMonitor.monitorEvent(serviceName, service, duration, extra);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(serviceName, service, duration, extra);
    }
}
