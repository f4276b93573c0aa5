// Stand-in for the host SDK's sign-in event reporter under its short name; keeps the failures it is sent.
package g.tt_sdk_account;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class tb {
    private static final String TAG = "tb";

    /** Each sendLoginFail call as JSON: login_way, login_type, error_code, error_msg, log_id, extra, trigger. */
    public static final List<JSONObject> loginFails = new CopyOnWriteArrayList<>();

    public static void sendLoginFail(String loginWay, String loginType, int errorCode, String errorMsg,
                                     String logId, JSONObject extra, String trigger) {
        JSONObject event = new JSONObject();
        try {
            event.put("login_way", loginWay);
            event.put("login_type", loginType);
            event.put("error_code", errorCode);
            event.put("error_msg", errorMsg);
            event.put("log_id", logId);
            event.put("extra", extra);
            event.put("trigger", trigger);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        loginFails.add(event);
        Log.d(TAG, "sendLoginFail " + event);
    }

    public static void clear() {
        loginFails.clear();
    }
}
