// Stand-in host: the SDK's main internal service (context, settings-file config, ids, executors, logs).
package host;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MainInternalService implements IMainInternalService {
    private static final String TAG = "MainInternalService";
    private static final String ID_PREFS = "host_device_ids";

    /** One sendLog or monitorCommonLog call (also kept by SdkMonitorLogService and CommonMonitor). */
    public static final class LogEntry {
        public final String name;
        public final JSONObject params;

        public LogEntry(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    /** sendLog calls, in order. */
    public final List<LogEntry> sentLogs = new CopyOnWriteArrayList<>();
    /** monitorCommonLog calls, in order. */
    public final List<LogEntry> commonLogs = new CopyOnWriteArrayList<>();
    /** One entry per appLogUpdateCustomHeaders call: the unique id at that time ("" when none). */
    public final List<String> headerUpdates = new CopyOnWriteArrayList<>();

    private final Context appContext;
    private final SdkConfig sdkConfig;
    private final JsonObject channelConfig;
    private final String language;
    private final Map<Integer, ExecutorService> executors = new ConcurrentHashMap<>();

    public MainInternalService(Context context) {
        Context app = context.getApplicationContext();
        this.appContext = app != null ? app : context;
        JsonObject sdk = SdkSettings.section("sdk");
        this.sdkConfig = new Gson().fromJson(sdk, SdkConfig.class);
        this.language = sdk.has("language") && !sdk.get("language").isJsonNull() ? sdk.get("language").getAsString() : "";
        this.channelConfig = new JsonObject();
        channelConfig.add("account", SdkSettings.section("account"));
        channelConfig.add("pay", SdkSettings.section("pay"));
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    /** With a configured language, a context in that locale; otherwise the context itself. */
    @Override
    public Context changeContextLocale(Context context) {
        if (context == null || TextUtils.isEmpty(language)) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(configuration);
    }

    @Override
    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /** The "account" and "pay" sections of the settings file (a fresh copy each call). */
    @Override
    public Object getChannelConfig() {
        return channelConfig.deepCopy();
    }

    @Override
    public String getDeviceId() {
        return stableId("device_id");
    }

    @Override
    public String getInstallId() {
        return stableId("install_id");
    }

    /** One executor per number, created on first use; threads are daemons named host-exec-N-M. */
    @Override
    public ExecutorService getExecutor(final int type) {
        ExecutorService executor = executors.get(type);
        if (executor == null) {
            synchronized (executors) {
                executor = executors.get(type);
                if (executor == null) {
                    executor = Executors.newCachedThreadPool(new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger();

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "host-exec-" + type + "-" + count.incrementAndGet());
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                    executors.put(type, executor);
                }
            }
        }
        return executor;
    }

    /** Stops every executor this service created (for tests). */
    public void shutdownExecutors() {
        synchronized (executors) {
            for (ExecutorService executor : executors.values()) {
                executor.shutdownNow();
            }
            executors.clear();
        }
    }

    @Override
    public void sendLog(String event, JSONObject params) {
        sentLogs.add(new LogEntry(event, params));
        Log.d(TAG, "sendLog " + event + " " + params);
    }

    @Override
    public void monitorCommonLog(String logType, JSONObject log) {
        commonLogs.add(new LogEntry(logType, log));
        Log.d(TAG, "monitorCommonLog " + logType + " " + log);
    }

    @Override
    public void appLogUpdateCustomHeaders() {
        IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        String uniqueId = config != null && config.getUniqueId() != null ? config.getUniqueId() : "";
        headerUpdates.add(uniqueId);
        Log.d(TAG, "appLogUpdateCustomHeaders uniqueId=" + uniqueId);
    }

    /** The names of the sendLog calls so far, in order. */
    public List<String> sentLogNames() {
        List<String> names = new java.util.ArrayList<>();
        for (LogEntry entry : sentLogs) {
            names.add(entry.name);
        }
        return names;
    }

    private synchronized String stableId(String key) {
        SharedPreferences prefs = appContext.getSharedPreferences(ID_PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }
}
