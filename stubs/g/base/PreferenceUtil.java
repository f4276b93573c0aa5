// Stand-in for the host SDK's preference helper (same store as SharedPrefUtils).
package g.base;

import android.content.Context;

public class PreferenceUtil {
    public static void putBoolean(String key, boolean value, Context context) {
        SharedPrefUtils.putBoolean(key, value, context);
    }

    public static boolean getBoolean(String key, Context context, boolean defValue) {
        return SharedPrefUtils.getBoolean(key, context, defValue);
    }
}
