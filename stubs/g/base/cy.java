// Stand-in for the host SDK's shared-preference helper under its short name (same as SharedPrefUtils).
package g.base;

import android.content.Context;

public class cy {
    /** Same as SharedPrefUtils.getBoolean. */
    public static boolean a(String key, Context context, boolean defValue) {
        return SharedPrefUtils.getBoolean(key, context, defValue);
    }

    /** Same as SharedPrefUtils.putBoolean. */
    public static void a(String key, boolean value, Context context) {
        SharedPrefUtils.putBoolean(key, value, context);
    }
}
