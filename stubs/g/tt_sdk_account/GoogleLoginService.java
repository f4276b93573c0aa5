// Stand-in for the host SDK's Google sign-in service; counts sign-outs.
package g.tt_sdk_account;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class GoogleLoginService {
    private final AtomicInteger signOutCount = new AtomicInteger();

    public void googleSignOut() {
        Log.d("GoogleLoginService", "googleSignOut #" + signOutCount.incrementAndGet());
    }

    public int getSignOutCount() {
        return signOutCount.get();
    }
}
