// Stand-in for the host SDK's common monitor (the one implementation behind nc); keeps what it is sent.
package g.wrapper.core.common_monitor;

import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.MainInternalService;
import host.SdkMonitorLogService;

public class CommonMonitor {
    private static final String TAG = "CommonMonitor";

    public static final List<SdkMonitorLogService.Event> events = new CopyOnWriteArrayList<>();
    public static final List<MainInternalService.LogEntry> commonLogs = new CopyOnWriteArrayList<>();

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        SdkMonitorLogService.Event entry = new SdkMonitorLogService.Event(serviceName, category, metric, extra);
        events.add(entry);
        Log.d(TAG, "monitorEvent " + entry);
    }

    public static void monitorCommonLog(String logType, JSONObject log) {
        MainInternalService.LogEntry entry = new MainInternalService.LogEntry(logType, log);
        commonLogs.add(entry);
        Log.d(TAG, "monitorCommonLog " + entry);
    }

    public static void clear() {
        events.clear();
        commonLogs.clear();
    }
}
