// Stand-in for the host SDK's authorize service (the result of pz.provideAuthorizeService()).
package g.tt_sdk_account;

import android.content.Context;

public class AuthorizeService {
    private volatile Context context;

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
