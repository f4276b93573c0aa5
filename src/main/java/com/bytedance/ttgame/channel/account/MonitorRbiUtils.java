/*
 * Reports login outcomes to monitoring in three ways at once: monitor events, a local Timber debug
 * log, and a common log entry. The public success and fail methods build a detail object (device
 * id, login way, and either the user id and open id or the error). They wrap it under "extra" for
 * events and pass it unwrapped to the common log, while separate category and metric objects carry
 * status, error code and duration. The overloads without a user id pass -1, which the builders
 * treat as absent.
 */
package com.bytedance.ttgame.channel.account;

import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import g.wrapper.core.common_monitor.nc;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MonitorRbiUtils {

    public static String LOGIN_GSDK_STATUS_ALL = "login_gsdk_status_all";
    public static String LOGIN_GSDK_STATUS_ERROR = "login_gsdk_status_error";

    private final static String LoginTAG = "gsdk_login";
    private final static String MonitorLogTAG = "game_debug_monitor";
    // extra 里的key
    public final static String STATUS = "status";
    public final static String ERROR_CODE = "error_code";
    public final static String DEVICE_ID = "device_id";
    public final static String ERROR_MSG = "error_msg";
    public final static String LOGIN_WAY = "login_way";
    public final static String USER_ID = "user_id";
    public final static String SDK_OPNE_ID = "sdk_open_id";
    public final static String DURATION = "duration";
    public final static String EXTRA = "extra";

    /**
     * Sends one event to LOGIN_GSDK_STATUS_ALL with status 0 and the duration metric, then writes
     * the local and remote logs.
     */
    public static void channelLoginSuccessMonitor(long userId, String sdkOpenID, long duration) {

        JSONObject extraObject = successExtraObject(userId, sdkOpenID, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
        // 上报
        JSONObject categoryJsonObject = categoryObject(0);
        JSONObject metricJsonObject = metricObject(duration);
        sendMonitorEvent(LOGIN_GSDK_STATUS_ALL, categoryJsonObject, metricJsonObject, extraObject(extraObject));

        // local
        Timber.tag("gsdk_login").d("gsdk login success uid = " + userId + ", openid = " + sdkOpenID + ", duration = " + duration);
        // remote log
        sendMonitorCommonLog(extraObject);
    }

    public static void channelLoginSuccessMonitor(String sdkOpenID, long duration) {
        // -1 fails the userId > 0 check, so user_id is left out of the extra object.
        channelLoginSuccessMonitor(-1, sdkOpenID, duration);
    }

    /**
     * Sends two events with identical category and extra objects, one to LOGIN_GSDK_STATUS_ALL and
     * one to LOGIN_GSDK_STATUS_ERROR, and passes no metric object, so each failure is counted in
     * both streams.
     */
    public static void channelLoginFailMonitor(int errorCode, String mess, long userId) {
        JSONObject extraObject = failExtraObject(errorCode, mess, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), userId);
        // 上报
        sendMonitorEvent(LOGIN_GSDK_STATUS_ALL, categoryObjectFail(1, errorCode), null, extraObject(extraObject));
        sendMonitorEvent(LOGIN_GSDK_STATUS_ERROR, categoryObjectFail(1, errorCode), null, extraObject(extraObject));
        // local
        if (TextUtils.isEmpty(mess)) {
            Timber.tag(LoginTAG).d("gsdk login fail code = " + errorCode + ", userId = " + userId);
        } else {
            Timber.tag(LoginTAG).d("gsdk login fail code = " + errorCode + ", ErrorMsg = " + mess + ", userId = " + userId);
        }
        // remote
        sendMonitorCommonLog(extraObject);
    }

    public static void channelLoginFailMonitor(int errorCode, String mess) {
        channelLoginFailMonitor(errorCode, mess, -1);
    }



    /**
     *
     * @param status:0,成功；1，失败
     */
    private static JSONObject categoryObject(int status) {
        JSONObject category = new JSONObject();

        try {
            category.put(STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return category;
    }

    /**
     * Unlike categoryObject, this is public and adds error_code beside status; for example, (1,
     * -3000) gives {"status":1,"error_code":-3000}.
     */
    public static JSONObject categoryObjectFail(int status, int errorCode) {
        JSONObject category = new JSONObject();

        try {
            category.put(STATUS, status);
            category.put(ERROR_CODE, errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return category;
    }

    /**
     * Any exception returns null instead of a partial object. extraObject then puts null under
     * "extra", which org.json treats as removing the key, so the wrapper is left empty.
     */
    private static JSONObject failExtraObject(int errorCode, String mess, String loginWay, long userId) {
        JSONObject extra = null;
        try {
            extra = new JSONObject();
            extra.put(DEVICE_ID, ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            extra.put(ERROR_CODE, errorCode);
            // With org.json, putting a null message removes the key, so error_msg is absent rather
            // than null.
            extra.put(ERROR_MSG, mess);
            extra.put(LOGIN_WAY, loginWay);
            // Only positive ids are recorded; both 0 and the -1 used by the overloads leave out
            // user_id.
            if (userId > 0) {
                extra.put(USER_ID, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return extra;
    }

    private static JSONObject successExtraObject(long userId, String sdkOpenID, String loginWay) {
        JSONObject extra = null;

        try {
            extra = new JSONObject();
            extra.put(DEVICE_ID, ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            if (userId > 0) {
                extra.put(USER_ID, userId);
            }
            // A null open id or login way is likewise dropped by put, so that key is missing from
            // the object.
            extra.put(SDK_OPNE_ID, sdkOpenID);
            extra.put(LOGIN_WAY, loginWay);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return extra;
    }

    private static JSONObject metricObject(long duration) {
        JSONObject metric = new JSONObject();

        // Negative durations yield an empty metric object; for example, -1 sends {} while 250
        // sends {"duration":250}.
        if (duration >= 0) {
            try {
                metric.put(DURATION, duration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return metric;
    }

    /**
     * Nests the detail object one level down, so events see {"extra":{...}} while
     * sendMonitorCommonLog receives the detail object itself.
     */
    private static JSONObject extraObject(JSONObject jsonObject) {
        JSONObject extra = new JSONObject();
        try {
            extra.put(EXTRA, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return extra;
    }

    /**
     * The same object reference is passed first to nc.a and then to the monitor log service.
     */
    private static void sendMonitorCommonLog(JSONObject jsonObject) {
        nc.a(MonitorLogTAG, jsonObject);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog(MonitorLogTAG, jsonObject);
    }

    /**
     * Forwards all four arguments unchanged, first to nc.b and then to the service's monitorEvent;
     * the metric argument is null on the failure path.
     */
    private static void sendMonitorEvent(String event, JSONObject categoryJsonObject, JSONObject metricJsonObject, JSONObject extraJsonObject) {
        nc.b(event, categoryJsonObject, metricJsonObject, extraJsonObject);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(event, categoryJsonObject, metricJsonObject, extraJsonObject);
    }
}
