// Stand-in for the host SDK's preference-manager init, under its short name (remembers the context).
package g.tt_sdk_account;

import android.content.Context;

public class sv {
    private static volatile Context context;

    public static void initSpManager(Context context) {
        sv.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
