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

        Event(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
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

    /** One monitorCommonLog call. */
    public static final class CommonLog {
        public final String logType;
        public final JSONObject log;

        CommonLog(String logType, JSONObject log) {
            this.logType = logType;
            this.log = log;
        }

        @Override
        public String toString() {
            return logType + " " + log;
        }
    }

    public final List<Event> events = new CopyOnWriteArrayList<>();
    public final List<CommonLog> commonLogs = new CopyOnWriteArrayList<>();

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        Event event = new Event(serviceName, category, metric, extra);
        events.add(event);
        Log.d(TAG, "monitorEvent " + event);
    }

    @Override
    public void monitorCommonLog(String logType, JSONObject log) {
        CommonLog entry = new CommonLog(logType, log);
        commonLogs.add(entry);
        Log.d(TAG, "monitorCommonLog " + entry);
    }
}
