// Stand-in for the host SDK's account event tracker; keeps the events it is sent.
package g.tt_sdk_account;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountEventTracker {
    private static final String TAG = "AccountEventTracker";

    /** One tracked event: its name and parameters (empty when none were sent). */
    public static final class Event {
        public final String name;
        public final Map<String, Object> params;

        Event(String name, Map<String, ?> params) {
            this.name = name;
            this.params = params == null ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<String, Object>(params));
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    public static final List<Event> events = new CopyOnWriteArrayList<>();

    public static void sendSwitchLoginBegin() {
        track("switch_login_begin", null);
    }

    public static void sendSwitchLoginCheckResult(boolean passed) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", passed);
        track("switch_login_check_result", params);
    }

    public static void sendItfStatistics(String interfaceName, Map<String, ?> params) {
        track(interfaceName, params);
    }

    public static void clear() {
        events.clear();
    }

    private static void track(String name, Map<String, ?> params) {
        Event event = new Event(name, params);
        events.add(event);
        Log.d(TAG, event.toString());
    }
}
