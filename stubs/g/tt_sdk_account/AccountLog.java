// Stand-in for the host SDK's account debug logger; keeps the lines it is sent.
package g.tt_sdk_account;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountLog {
    /** Logged lines as "tag: message". */
    public static final List<String> logs = new CopyOnWriteArrayList<>();

    public static void d(String tag, String message) {
        logs.add(tag + ": " + message);
        Log.d(tag, String.valueOf(message));
    }

    public static void clear() {
        logs.clear();
    }
}
