/*
 * Records the timing and result of a Google Pay purchase for one product id and order id.
 * beginMonitorGooglePay stores an uptime stamp. The success, cancel and fail methods then end the
 * timer and build a status object plus an extra that carries both ids. Status 0 is success, 2 is
 * cancel and 1 is failure. Only success attaches a duration, and only failure also feeds the
 * error-only stream. Every event is sent both to CommonMonitor and to the monitor log service from
 * ModuleManager.
 */
package com.bytedance.ttgame.channel.pay.monitor;

import android.os.SystemClock;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import g.wrapper.core.common_monitor.CommonMonitor;

import org.json.JSONObject;

public class GooglePayMonitor extends BaseMonitor {

    private static final String SERVICE_GOOGLE_PAY_STATUS_ALL = "gsdk_google_pay_status_all";
    private static final String SERVICE_GOOGLE_PAY_STATUS_ERROR = "gsdk_google_pay_status_error";

    /**
     * Holds the uptime at begin; 0 means the timer was never started or has already ended.
     */
    private long mBeginGooglePayMills = 0;
    private String mProductId;
    private String mOrderId;

    public GooglePayMonitor(String productId, String orderId) {
        this.mProductId = productId;
        this.mOrderId = orderId;
    }

    public void beginMonitorGooglePay() {
        mBeginGooglePayMills = SystemClock.uptimeMillis();
    }

    /**
     * For example, a begin at 5000 ms and an end at 5750 ms return 750, and the field then goes
     * back to 0.
     */
    public long endMonitorGooglePay() {
        long costMills = 0;
        if (mBeginGooglePayMills > 0) {
            costMills = SystemClock.uptimeMillis() - mBeginGooglePayMills;
        }
        mBeginGooglePayMills = 0;
        return costMills;
    }

    public void monitorGooglePaySuccess() {
        long delta = endMonitorGooglePay();

        JSONObject service = new JSONObject();
        BaseMonitor.add(service, "status", 0);

        //duration
        JSONObject duration = new JSONObject();
        BaseMonitor.add(duration, "duration", delta);

        //extra
        JSONObject options = new JSONObject();
        BaseMonitor.add(options, "product_id", mProductId);
        BaseMonitor.add(options, "order_id", mOrderId);

        sendMonitorEvent(SERVICE_GOOGLE_PAY_STATUS_ALL, service, duration, BaseMonitor.generateFinalExtra(options));
    }

    /**
     * A cancel is reported as status 2, with no duration or error fields, and only on the overall
     * stream.
     */
    public void monitorGooglePayCancel() {
        endMonitorGooglePay();

        JSONObject service = new JSONObject();
        BaseMonitor.add(service, "status", 2);

        JSONObject options = new JSONObject();
        BaseMonitor.add(options, "product_id", mProductId);
        BaseMonitor.add(options, "order_id", mOrderId);

        sendMonitorEvent(SERVICE_GOOGLE_PAY_STATUS_ALL, service, null, BaseMonitor.generateFinalExtra(options));
    }

    /**
     * The error code goes into the service object, and it also goes into the extra together with
     * the message.
     */
    public void monitorGooglePayFail(int code, String msg) {
        endMonitorGooglePay();

        JSONObject service = new JSONObject();
        BaseMonitor.add(service, "status", 1);
        BaseMonitor.add(service, "error_code", code);

        JSONObject options = new JSONObject();
        BaseMonitor.add(options, "product_id", mProductId);
        BaseMonitor.add(options, "order_id", mOrderId);
        BaseMonitor.add(options, "error_code", code);
        BaseMonitor.add(options, "error_msg", msg);

        // Built once and shared by both events below.
        JSONObject extra = BaseMonitor.generateFinalExtra(options);
        sendMonitorEvent(SERVICE_GOOGLE_PAY_STATUS_ALL, service, null, extra);
        sendMonitorEvent(SERVICE_GOOGLE_PAY_STATUS_ERROR, service, null, extra);
    }

    private void sendMonitorEvent(String serviceName, JSONObject service, JSONObject duration, JSONObject extra) {
        CommonMonitor.monitorEvent(serviceName, service, duration, extra);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(serviceName, service, duration, extra);
    }

}
