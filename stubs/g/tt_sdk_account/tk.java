// Stand-in for the host SDK's account-module init, under its short name (remembers the context).
package g.tt_sdk_account;

import android.content.Context;

public class tk {
    private static volatile Context context;

    public static void init(Context context) {
        tk.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
