// Stand-in for the host SDK's common monitor under its short name (delegates to CommonMonitor).
package g.wrapper.core.common_monitor;

import org.json.JSONObject;

public class nc {
    /** Common log; same as CommonMonitor.monitorCommonLog. */
    public static void a(String logType, JSONObject log) {
        CommonMonitor.monitorCommonLog(logType, log);
    }

    /** Monitor event; same as CommonMonitor.monitorEvent. */
    public static void b(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        CommonMonitor.monitorEvent(serviceName, category, metric, extra);
    }
}
