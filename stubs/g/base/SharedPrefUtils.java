// Stand-in for the host SDK's shared-preference helper (the one implementation behind cy and PreferenceUtil).
package g.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    /** The one preference file all these helpers use. */
    public static final String PREFS_NAME = "gsdk_shared_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, Context context, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
