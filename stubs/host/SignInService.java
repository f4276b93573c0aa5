// Stand-in for the host SDK's sign-in service (ITTAccountService): no UI, accounts kept in the database stand-in's history.
package host;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionData;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse;
import com.bytedance.ttgame.sdk.module.account.api.IAccountAgeGateCallback;
import com.bytedance.ttgame.sdk.module.account.api.IAgeGateCallback;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.ReleaseGuestData;
import com.bytedance.ttgame.sdk.module.account.api.ReleaseGuestResult;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig;
import com.bytedance.ttgame.sdk.module.account.api.TTBindInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import g.base.SharedPrefUtils;
import g.tt_sdk_account.LoginPlatformUtil;
import g.tt_sdk_account.qa;

/**
 * Answers every call at once, on the caller's thread. The signed-in user is the one qa holds; a
 * sign-in renews the account's channel token, makes it the latest history account and turns
 * is_auto_login on. Each platform (user type 2..9) is one identity on this device, bound to at most
 * one account. The LOGOUT broadcast signs the user out.
 */
public class SignInService implements ITTAccountService {
    public static final int NOT_LOGIN = -109800;
    public static final int CANNOT_AUTO_LOGIN = -16000;
    public static final int NO_ACCOUNT = -100001;
    public static final int UNKNOWN_TYPE = -100002;
    public static final int ALREADY_BOUND = -100003;
    public static final int NOT_BOUND = -100004;
    public static final int BIND_CONFLICT = -100005;
    public static final int NOT_VISITOR = -100006;
    public static final int BAD_SUCCESSION = -100007;
    public static final int AGE_GATE_CLOSED = -100008;
    public static final int VISITOR = 1;
    public static final long AGE_GATE_GAP_MS = 24L * 3600 * 1000;
    public static final int AGE_GATE_LIFETIME_S = 30 * 24 * 3600;
    public static final int RESTRICT_AGE = 13;

    private TTAccountConfig config;
    private boolean ageGateOpen;
    private boolean facebookAutoEnabled;
    private boolean receiverRegistered;
    private final Map<Long, TTSuccessionCodeInfo> successionCodes = new HashMap<>();

    public SignInService() {
        qa.getInstance().setTTUserInfo(null);
    }

    @Override
    public synchronized void init(TTAccountConfig config) {
        this.config = config;
        if (!receiverRegistered) {
            receiverRegistered = true;
            LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    qa.getInstance().setTTUserInfo(null);
                }
            }, new IntentFilter("com.bytedance.ttgame.module.account.LOGOUT"));
        }
    }

    public synchronized boolean isFacebookAutoEnabled() {
        return facebookAutoEnabled;
    }

    @Override
    public TTUserInfo getUserInfo() {
        return qa.getInstance().getTTUserInfo();
    }

    @Override
    public boolean isLogin() {
        return getUserInfo() != null;
    }

    @Override
    public synchronized boolean isAutoLogin() {
        return SharedPrefUtils.getBoolean("is_auto_login", context(), false) && !history().isEmpty();
    }

    // Panels: the login panel signs in the last account, or creates one for the first platform of
    // the configured sort; the switch panel signs in the latest account other than the current one.
    @Override
    public synchronized void openLoginPanel(Context context, ICallback<TTUserInfoResult> callback) {
        List<UserInfoData> h = history();
        signIn(h.isEmpty() ? create(panelPlatform()) : h.get(0), callback);
    }

    @Override
    public synchronized void openVisitorBindPanel(Context context, ICallback<TTUserInfoResult> callback) {
        UserInfoData cur = current();
        if (cur != null && cur.userType != VISITOR) {
            fail(callback, NOT_VISITOR, "the signed-in user is not a visitor", null);
        } else {
            bind(panelPlatform(), false, callback);
        }
    }

    @Override
    public synchronized void openSwitchAccountPanel(Context context, ICallback<TTUserInfoResult> callback) {
        TTUserInfo cur = getUserInfo();
        for (UserInfoData d : history()) {
            if (cur == null || d.userId != cur.getUserId()) {
                signIn(d, callback);
                return;
            }
        }
        fail(callback, NO_ACCOUNT, "no other account to switch to", null);
    }

    // No-UI sign-in
    @Override
    public synchronized void loginWithoutUI(Activity activity, int loginType, ICallback<TTUserInfoResult> callback) {
        if (!isPlatform(loginType) && loginType != VISITOR) {
            fail(callback, UNKNOWN_TYPE, "unknown login type " + loginType, null);
            return;
        }
        UserInfoData d = loginType == VISITOR ? null : owner(loginType);
        signIn(d != null ? d : create(loginType), callback);
    }

    @Override
    public synchronized void createVisitor(Activity activity, ICallback<TTUserInfoResult> callback) {
        signIn(create(VISITOR), callback);
    }

    @Override
    public synchronized void autoLoginWithoutUI(ICallback<TTUserInfoResult> callback) {
        if (isAutoLogin()) {
            signIn(history().get(0), callback);
        } else {
            fail(callback, CANNOT_AUTO_LOGIN, "auto login is off or there is no account", null);
        }
    }

    @Override
    public void autoLoginWithPoorNetwork(ICallback<TTUserInfoResult> callback) {
        autoLoginWithoutUI(callback);
    }

    @Override
    public synchronized void lastAccountLogin(ICallback<TTUserInfoResult> callback) {
        List<UserInfoData> h = history();
        if (h.isEmpty()) {
            fail(callback, NO_ACCOUNT, "no account", null);
        } else {
            signIn(h.get(0), callback);
        }
    }

    // History accounts
    @Override
    public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        callback.onSuccess(history());
    }

    @Override
    public synchronized void deleteHistoryAccount(UserInfoData userInfoData, ICallback<Boolean> callback) {
        UserInfoData d = userInfoData == null ? null : row(userInfoData.userId);
        if (d == null) {
            callback.onFailed(false);
            return;
        }
        dao().deleteAccount(d);
        callback.onSuccess(true);
    }

    @Override
    public synchronized void switchAccountWithoutUI(UserInfoData userInfoData, ICallback<TTUserInfoResult> callback) {
        UserInfoData d = userInfoData == null ? null : row(userInfoData.userId);
        if (d == null) {
            fail(callback, NO_ACCOUNT, "no such account", null);
        } else {
            signIn(d, callback);
        }
    }

    // Binding, on the signed-in user
    @Override
    public synchronized void authBindWithoutUI(Context context, int userType, ICallback<TTUserInfoResult> callback) {
        bind(userType, false, callback);
    }

    @Override
    public synchronized void unBindWithoutUI(Context context, int userType, ICallback<TTUserInfoResult> callback) {
        UserInfoData cur = current();
        if (cur == null) {
            fail(callback, NOT_LOGIN, "not login", null);
            return;
        }
        ConnectInfoData info = connectInfo(cur, userType);
        if (info == null) {
            fail(callback, NOT_BOUND, "platform " + userType + " is not bound", bindData(cur, userType, 0));
            return;
        }
        cur.connect_infos.remove(info);
        cur.isBound = !cur.connect_infos.isEmpty();
        save(cur);
        ok(callback, bindData(cur, userType, 0));
    }

    @Override
    public synchronized void forceRebindWithoutUI(Context context, int userType, int force, ICallback<TTUserInfoResult> callback) {
        bind(userType, force == 1, callback);
    }

    /** Binds the platform to the signed-in user, or answers that user when it is already bound. */
    @Override
    public synchronized void connectAccount(Activity activity, int userType, ICallback<TTUserInfoResult> callback) {
        UserInfoData cur = current();
        if (cur != null && connectInfo(cur, userType) != null) {
            ok(callback, toTT(cur));
        } else {
            bind(userType, false, callback);
        }
    }

    // Succession code: one per account; the password is the code
    @Override
    public synchronized void createSuccessionCode(String password, ICallback<TTSuccessionCodeResult> callback) {
        UserInfoData cur = current();
        if (cur == null || password == null || password.isEmpty() || successionCodes.containsKey(cur.userId)) {
            succession(callback, cur == null ? NOT_LOGIN : BAD_SUCCESSION, null);
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
        successionCodes.put(cur.userId, new TTSuccessionCodeInfo(id, password));
        succession(callback, 0, successionCodes.get(cur.userId));
    }

    @Override
    public synchronized void querySuccessionCode(ICallback<TTSuccessionCodeResult> callback) {
        UserInfoData cur = current();
        TTSuccessionCodeInfo info = cur == null ? null : successionCodes.get(cur.userId);
        succession(callback, cur == null ? NOT_LOGIN : info == null ? BAD_SUCCESSION : 0, info);
    }

    @Override
    public synchronized void changeSuccessionCode(Activity activity, String password, ICallback<TTSuccessionCodeResult> callback) {
        UserInfoData cur = current();
        TTSuccessionCodeInfo info = cur == null ? null : successionCodes.get(cur.userId);
        if (info == null || password == null || password.isEmpty()) {
            succession(callback, cur == null ? NOT_LOGIN : BAD_SUCCESSION, null);
            return;
        }
        info.succession_code = password;
        succession(callback, 0, info);
    }

    @Override
    public synchronized void loginNoUIWithSuccessionCode(Activity activity, TTSuccessionCodeInfo info,
                                                         ICallback<TTUserInfoResult> callback) {
        for (Map.Entry<Long, TTSuccessionCodeInfo> e : successionCodes.entrySet()) {
            if (info != null && e.getValue().succession_id.equals(info.succession_id)
                    && e.getValue().succession_code.equals(info.succession_code) && row(e.getKey()) != null) {
                signIn(row(e.getKey()), callback);
                return;
            }
        }
        fail(callback, BAD_SUCCESSION, "unknown succession id or wrong code", null);
    }

    // Social, age gate, guest
    @Override
    public synchronized void setupFacebookAutoEnabled(boolean enabled) {
        facebookAutoEnabled = enabled;
    }

    /** The permission comes with a bound Facebook identity when the config asks for friends. */
    @Override
    public synchronized void hasOpenFriendChainPermission(int platFormId, ICallback<ChainPermissionResponse> callback) {
        ChainPermissionResponse r = new ChainPermissionResponse();
        UserInfoData cur = current();
        boolean known = config != null && (platFormId == config.getFacebookPlatFormId()
                || platFormId == config.getGooglePlatFormId() || platFormId == config.getTwitterPlatFormId()
                || platFormId == config.getLinePlatFormId() || platFormId == config.getKakaoPlatFormId()
                || platFormId == config.getVkPlatFormId());
        r.code = cur == null ? NOT_LOGIN : known ? 0 : UNKNOWN_TYPE;
        r.message = r.code == 0 ? "success" : cur == null ? "not login" : "unknown platform " + platFormId;
        if (r.code != 0) {
            callback.onFailed(r);
            return;
        }
        r.data = new ChainPermissionData();
        r.data.hasPermission = platFormId == config.getFacebookPlatFormId() && config.isFacebook_friend_permission()
                && connectInfo(cur, typeOf("facebook")) != null;
        callback.onSuccess(r);
    }

    @Override
    public synchronized boolean queryAgeGateStatus() {
        return ageGateOpen;
    }

    @Override
    public synchronized void modifyAgeGateStatus(boolean openGate) {
        ageGateOpen = openGate;
    }

    @Override
    public synchronized void judgeAgeGate(IAccountAgeGateCallback callback) {
        if (ageGateOpen) {
            callback.onSuccess(AGE_GATE_GAP_MS, AGE_GATE_LIFETIME_S, RESTRICT_AGE, false);
        } else {
            callback.onFail(AGE_GATE_CLOSED, "the age gate is closed");
        }
    }

    /** Passes when the gate is closed or the signed-in user is verified. */
    @Override
    public synchronized void ageGate(Activity activity, IAgeGateCallback callback) {
        TTUserInfo cur = getUserInfo();
        callback.onResult(!ageGateOpen || (cur != null && cur.isVerified()));
    }

    /** A visitor's account is released: removed from the history and signed out. */
    @Override
    public synchronized void releaseGuest(ICallback<ReleaseGuestResult> callback) {
        ReleaseGuestResult r = new ReleaseGuestResult();
        UserInfoData cur = current();
        if (cur == null) {
            r.code = NOT_LOGIN;
            r.message = "not login";
            callback.onFailed(r);
            return;
        }
        r.message = "success";
        r.data = new ReleaseGuestData();
        r.data.is_visitor = cur.userType == VISITOR;
        if (r.data.is_visitor) {
            dao().deleteAccount(cur);
            qa.getInstance().setTTUserInfo(null);
        }
        callback.onSuccess(r);
    }

    // State

    private void bind(int userType, boolean force, ICallback<TTUserInfoResult> callback) {
        UserInfoData cur = current();
        if (cur == null) {
            fail(callback, NOT_LOGIN, "not login", null);
        } else if (!isPlatform(userType)) {
            fail(callback, UNKNOWN_TYPE, "unknown platform " + userType, bindData(cur, userType, 0));
        } else if (connectInfo(cur, userType) != null) {
            fail(callback, ALREADY_BOUND, "platform " + userType + " is already bound", bindData(cur, userType, 0));
        } else {
            UserInfoData other = owner(userType);
            if (other != null && !force) {
                TTUserInfo data = bindData(cur, userType, 0);
                data.setConflictUserId(other.userId);
                fail(callback, BIND_CONFLICT, "platform " + userType + " is bound to another account", data);
                return;
            }
            if (other != null) {
                other.connect_infos.remove(connectInfo(other, userType));
                other.isBound = !other.connect_infos.isEmpty();
                dao().insertOrReplace(other);
            }
            if (cur.connect_infos == null) {
                cur.connect_infos = new ArrayList<>();
            }
            cur.connect_infos.add(newConnectInfo(userType));
            cur.isBound = true;
            save(cur);
            ok(callback, bindData(cur, userType, 1));
        }
    }

    private void signIn(UserInfoData d, ICallback<TTUserInfoResult> callback) {
        d.token = UUID.randomUUID().toString().replace("-", "");
        d.loginTime = System.currentTimeMillis() / 1000;
        SharedPrefUtils.putBoolean("is_auto_login", true, context());
        ok(callback, save(d));
    }

    /** Stores the account as the latest history account and holds it as the signed-in user. */
    private TTUserInfo save(UserInfoData d) {
        dao().insertOrReplace(d);
        TTUserInfo t = toTT(d);
        qa.getInstance().setTTUserInfo(t);
        return t;
    }

    private UserInfoData create(int userType) {
        UserInfoData d = new UserInfoData();
        long id = 7_000_000_000L;
        for (UserInfoData h : history()) {
            id = Math.max(id, h.userId);
        }
        d.userId = id + 1;
        d.ttUserId = d.userId;
        d.userType = userType;
        d.nickname = LoginPlatformUtil.getPlatformNameByUserType(userType) + "_" + d.userId;
        d.connect_infos = new ArrayList<>();
        if (userType != VISITOR) {
            d.connect_infos.add(newConnectInfo(userType));
            d.isBound = true;
        }
        return d;
    }

    private static ConnectInfoData newConnectInfo(int userType) {
        ConnectInfoData c = new ConnectInfoData();
        c.user_type = userType;
        c.puid = LoginPlatformUtil.getPlatformNameByUserType(userType) + "-device-user";
        c.nickname = c.puid;
        return c;
    }

    private static TTUserInfo toTT(UserInfoData d) {
        TTUserInfo t = new TTUserInfo();
        t.setUserId(d.userId);
        t.setUserType(d.userType);
        t.setNickname(d.nickname);
        t.setAvatarUrl(d.avatarUrl);
        t.setToken(d.token);
        t.setBound(d.isBound);
        t.setVerified(d.isVerified);
        t.setLoginTime(d.loginTime);
        t.setHasPwd(d.hasPwd);
        t.setConflictUserId(d.conflictUserId);
        List<TTBindInfo> binds = new ArrayList<>();
        if (d.connect_infos != null) {
            for (ConnectInfoData c : d.connect_infos) {
                TTBindInfo b = new TTBindInfo();
                b.userId = c.puid;
                b.user_type = c.user_type;
                b.nickname = c.nickname;
                b.avatar_url = c.avatar_url;
                binds.add(b);
            }
        }
        t.setConnect_infos(binds);
        return t;
    }

    private static TTUserInfo bindData(UserInfoData d, int bindType, int bindStatus) {
        TTUserInfo t = toTT(d);
        t.setBindType(bindType);
        t.setBindStatus(bindStatus);
        return t;
    }

    private void succession(ICallback<TTSuccessionCodeResult> callback, int code, TTSuccessionCodeInfo info) {
        TTSuccessionCodeResult r = new TTSuccessionCodeResult();
        r.code = code;
        r.message = code == 0 ? "success" : code == NOT_LOGIN ? "not login" : "no succession code, or a bad password";
        r.data = info == null ? null : new TTSuccessionCodeInfo(info.succession_id, info.succession_code);
        if (code == 0) {
            callback.onSuccess(r);
        } else {
            callback.onFailed(r);
        }
    }

    private static void ok(ICallback<TTUserInfoResult> callback, TTUserInfo data) {
        TTUserInfoResult r = new TTUserInfoResult();
        r.message = "success";
        r.data = data;
        callback.onSuccess(r);
    }

    private static void fail(ICallback<TTUserInfoResult> callback, int code, String message, TTUserInfo data) {
        TTUserInfoResult r = new TTUserInfoResult();
        r.code = code;
        r.message = message;
        r.data = data;
        callback.onFailed(r);
    }

    /** The signed-in user's history row, or null. */
    private UserInfoData current() {
        TTUserInfo t = getUserInfo();
        return t == null ? null : row(t.getUserId());
    }

    private UserInfoData row(long userId) {
        for (UserInfoData d : history()) {
            if (d.userId == userId) {
                return d;
            }
        }
        return null;
    }

    /** The account this platform identity is bound to, or null. */
    private UserInfoData owner(int userType) {
        for (UserInfoData d : history()) {
            if (connectInfo(d, userType) != null) {
                return d;
            }
        }
        return null;
    }

    private static ConnectInfoData connectInfo(UserInfoData d, int userType) {
        if (d.connect_infos != null) {
            for (ConnectInfoData c : d.connect_infos) {
                if (c.user_type == userType) {
                    return c;
                }
            }
        }
        return null;
    }

    private static boolean isPlatform(int userType) {
        return userType != VISITOR && !"unknown".equals(LoginPlatformUtil.getPlatformNameByUserType(userType));
    }

    private static int typeOf(String platform) {
        for (int t = 2; t < 10; t++) {
            if (LoginPlatformUtil.getPlatformNameByUserType(t).equals(platform)) {
                return t;
            }
        }
        return 0;
    }

    /** The first platform of the configured sort (google when none is named). */
    private int panelPlatform() {
        String sort = config == null || config.getSort() == null ? "" : config.getSort();
        for (String name : sort.split(",")) {
            if (typeOf(name.trim()) != 0) {
                return typeOf(name.trim());
            }
        }
        return typeOf("google");
    }

    private List<UserInfoData> history() {
        return dao().getHistoryAccountByThread();
    }

    private static UserInfoDao dao() {
        return ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao();
    }

    private static Context context() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
    }
}
