// Stand-in host: the SDK's monitor-log service; keeps what it is sent.
package host;

import android.util.Log;

import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkMonitorLogService implements ISdkMonitorLogService {
    private static final String TAG = "SdkMonitorLogService";

    /** One monitorEvent call. */
    public static final class Event {
        public final String serviceName;
        public final JSONObject category;
        public final JSONObject metric;
        public final JSONObject extra;

        public Event(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
            this.serviceName = serviceName;
            this.category = category;
            this.metric = metric;
            this.extra = extra;
        }

        @Override
        public String toString() {
            return serviceName + " category=" + category + " metric=" + metric + " extra=" + extra;
        }
    }

    public final List<Event> events = new CopyOnWriteArrayList<>();
    public final List<MainInternalService.LogEntry> commonLogs = new CopyOnWriteArrayList<>();

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        Event event = new Event(serviceName, category, metric, extra);
        events.add(event);
        Log.d(TAG, "monitorEvent " + event);
    }

    @Override
    public void monitorCommonLog(String logType, JSONObject log) {
        MainInternalService.LogEntry entry = new MainInternalService.LogEntry(logType, log);
        commonLogs.add(entry);
        Log.d(TAG, "monitorCommonLog " + entry);
    }
}
