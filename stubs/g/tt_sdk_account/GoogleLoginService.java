// Stand-in for the host SDK's Google sign-in service; logs sign-outs.
package g.tt_sdk_account;

import android.util.Log;

public class GoogleLoginService {

    public void googleSignOut() {
        Log.d("GoogleLoginService", "googleSignOut");
    }
}
