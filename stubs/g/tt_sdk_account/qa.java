// Stand-in for the host SDK's holder of the current sign-in user, under its short name.
package g.tt_sdk_account;

import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;

public class qa {
    private static final qa INSTANCE = new qa();

    private volatile TTUserInfo ttUserInfo;

    public static qa getInstance() {
        return INSTANCE;
    }

    public TTUserInfo getTTUserInfo() {
        return ttUserInfo;
    }

    public void setTTUserInfo(TTUserInfo ttUserInfo) {
        this.ttUserInfo = ttUserInfo;
    }
}
