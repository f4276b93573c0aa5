/*
 * Sends analytics events for the activation-code and login screens through the main internal
 * service's sendLog, each with a JSON payload. The login show and close events also carry the
 * current login id, read from the SDK config service. Both services are looked up again on each
 * call.
 */
package com.bytedance.ttgame.channel.account.dialog;

import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ActivationCodeLog {


    public static void showActivationCodeView() {
        // The payload is empty, and any exception is caught and logged under the gsdk tag.
        try {
            JSONObject params = new JSONObject();
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("activation_code_conversion_show", params);
        } catch (Exception e) {
            Timber.tag("gsdk").e(e);
        }
    }

    // 兑换码兑换结果上报
    public static void verifyActivationCodeResult(int status) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);

            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("activation_code_convert_result", json);
        } catch (Exception e) {
            Timber.tag("gsdk").e(e);
        }
    }

    public static void sendLoginShow(String page, String source) {
        JSONObject jsonObject = new JSONObject();
        // Only JSON errors are caught here, so an exception from the service lookups or from
        // sendLog reaches the caller, unlike in the two methods above.
        try {
            jsonObject.put("page", page);
            jsonObject.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
            jsonObject.put("source", source);
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_show", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLoginShowClose(String way, String page) {
        JSONObject jsonObject = new JSONObject();
        try {
            // way is left out when it is null or empty, while page is always put.
            if (!TextUtils.isEmpty(way)) {
                jsonObject.put("way", way);
            }
            jsonObject.put("page", page);
            jsonObject.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
        } catch (JSONException e) {

        }
        // The send sits outside the try, so it still runs with whatever keys were added if
        // building the payload failed part way, and its own errors reach the caller.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("login_show_close", jsonObject);
    }

}
