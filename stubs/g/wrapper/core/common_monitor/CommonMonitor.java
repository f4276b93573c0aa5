// Stand-in for the host SDK's common monitor (the one implementation behind nc); keeps what it is sent.
package g.wrapper.core.common_monitor;

import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommonMonitor {
    private static final String TAG = "CommonMonitor";

    /** One monitorEvent or commonLog call; category/metric/extra are null for a common log. */
    public static final class Entry {
        public final String name;
        public final JSONObject category;
        public final JSONObject metric;
        public final JSONObject extra;
        public final JSONObject log;

        Entry(String name, JSONObject category, JSONObject metric, JSONObject extra, JSONObject log) {
            this.name = name;
            this.category = category;
            this.metric = metric;
            this.extra = extra;
            this.log = log;
        }

        @Override
        public String toString() {
            return "Entry{name=" + name + ", category=" + category + ", metric=" + metric + ", extra=" + extra
                    + ", log=" + log + "}";
        }
    }

    public static final List<Entry> events = new CopyOnWriteArrayList<>();
    public static final List<Entry> commonLogs = new CopyOnWriteArrayList<>();

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        Entry entry = new Entry(serviceName, category, metric, extra, null);
        events.add(entry);
        Log.d(TAG, "monitorEvent " + entry);
    }

    public static void monitorCommonLog(String logType, JSONObject log) {
        Entry entry = new Entry(logType, null, null, null, log);
        commonLogs.add(entry);
        Log.d(TAG, "monitorCommonLog " + entry);
    }

    public static void clear() {
        events.clear();
        commonLogs.clear();
    }
}
