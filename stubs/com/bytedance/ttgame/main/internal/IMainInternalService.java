// Stand-in for the host SDK's main internal service (app context, config, ids, executors, logs).
package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

public interface IMainInternalService {
    Context getAppContext();

    Context changeContextLocale(Context context);

    SdkConfig getSdkConfig();

    /** The channel's own settings, e.g. the "account" and "pay" sections; callers serialise it with Gson. */
    Object getChannelConfig();

    String getDeviceId();

    String getInstallId();

    ExecutorService getExecutor(int type);

    void sendLog(String event, JSONObject params);

    void monitorCommonLog(String logType, JSONObject log);

    void appLogUpdateCustomHeaders();
}
