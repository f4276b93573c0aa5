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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.IntStream;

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
    public static final int NOT_LOGIN = -109800, CANNOT_AUTO_LOGIN = -16000, NO_ACCOUNT = -100001,
            UNKNOWN_TYPE = -100002, ALREADY_BOUND = -100003, NOT_BOUND = -100004, BIND_CONFLICT = -100005,
            NOT_VISITOR = -100006, BAD_SUCCESSION = -100007, AGE_GATE_CLOSED = -100008;
    public static final int VISITOR = 1;
    public static final long AGE_GATE_GAP_MS = 24L * 3600 * 1000;
    public static final int AGE_GATE_LIFETIME_S = 30 * 24 * 3600, RESTRICT_AGE = 13;

    private TTAccountConfig config;
    private boolean ageGateOpen;
    private boolean facebookAutoEnabled;
    private boolean receiverRegistered;
    private final Map<Long, TTSuccessionCodeInfo> successionCodes = new HashMap<>();

    public SignInService() {
        qa.getInstance().setTTUserInfo(null);
    }

    @Override public synchronized void init(TTAccountConfig config) {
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

    @Override public TTUserInfo getUserInfo() {
        return qa.getInstance().getTTUserInfo();
    }

    @Override public boolean isLogin() {
        return getUserInfo() != null;
    }

    @Override public synchronized boolean isAutoLogin() {
        return SharedPrefUtils.getBoolean("is_auto_login", context(), false) && !history().isEmpty();
    }

    // Panels: the login panel signs in the last account, or creates one for the first platform of
    // the configured sort; the switch panel signs in the latest account other than the current one;
    // the visitor bind panel binds that platform to the signed-in visitor.
    @Override public synchronized void openLoginPanel(Context context, ICallback<TTUserInfoResult> callback) {
        List<UserInfoData> h = history();
        signIn(h.isEmpty() ? create(panelPlatform()) : h.get(0), callback);
    }

    @Override public synchronized void openVisitorBindPanel(Context context, ICallback<TTUserInfoResult> callback) {
        UserInfoData cur = current();
        if (cur != null && cur.userType != VISITOR) {
            answer(callback, NOT_VISITOR, "the signed-in user is not a visitor", null);
        } else {
            bind(panelPlatform(), false, callback);
        }
    }

    @Override public synchronized void openSwitchAccountPanel(Context context, ICallback<TTUserInfoResult> callback) {
        TTUserInfo cur = getUserInfo();
        UserInfoData d = history().stream().filter(h -> cur == null || h.userId != cur.getUserId()).findFirst().orElse(null);
        if (d != null) {
            signIn(d, callback);
        } else {
            answer(callback, NO_ACCOUNT, "no other account to switch to", null);
        }
    }

    // No-UI sign-in: a platform signs in the account it is bound to, or a new one
    @Override public synchronized void loginWithoutUI(Activity activity, int loginType, ICallback<TTUserInfoResult> callback) {
        UserInfoData d = owner(loginType);
        if (!isPlatform(loginType)) {
            answer(callback, UNKNOWN_TYPE, "unknown login type " + loginType, null);
        } else {
            signIn(d != null ? d : create(loginType), callback);
        }
    }

    @Override public synchronized void createVisitor(Activity activity, ICallback<TTUserInfoResult> callback) {
        signIn(create(VISITOR), callback);
    }

    @Override public synchronized void autoLoginWithoutUI(ICallback<TTUserInfoResult> callback) {
        signInLatest(isAutoLogin(), CANNOT_AUTO_LOGIN, callback);
    }

    @Override public synchronized void autoLoginWithPoorNetwork(ICallback<TTUserInfoResult> callback) {
        signInLatest(isAutoLogin(), CANNOT_AUTO_LOGIN, callback);
    }

    @Override public synchronized void lastAccountLogin(ICallback<TTUserInfoResult> callback) {
        signInLatest(!history().isEmpty(), NO_ACCOUNT, callback);
    }

    // History accounts
    @Override public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        callback.onSuccess(history());
    }

    @Override public synchronized void deleteHistoryAccount(UserInfoData userInfoData, ICallback<Boolean> callback) {
        UserInfoData d = userInfoData == null ? null : row(userInfoData.userId);
        if (d != null) {
            dao().deleteAccount(d);
            callback.onSuccess(true);
        } else {
            callback.onFailed(false);
        }
    }

    @Override public synchronized void switchAccountWithoutUI(UserInfoData userInfoData, ICallback<TTUserInfoResult> callback) {
        UserInfoData d = userInfoData == null ? null : row(userInfoData.userId);
        if (d != null) {
            signIn(d, callback);
        } else {
            answer(callback, NO_ACCOUNT, "no such account", null);
        }
    }

    // Binding, on the signed-in user
    @Override public synchronized void authBindWithoutUI(Context context, int userType, ICallback<TTUserInfoResult> callback) {
        bind(userType, false, callback);
    }

    @Override public synchronized void forceRebindWithoutUI(Context context, int userType, int force, ICallback<TTUserInfoResult> callback) {
        bind(userType, force == 1, callback);
    }

    /** Binds the platform to the signed-in user, or answers that user when it is already bound. */
    @Override public synchronized void connectAccount(Activity activity, int userType, ICallback<TTUserInfoResult> callback) {
        UserInfoData cur = current();
        if (cur != null && connectInfo(cur, userType) != null) {
            answer(callback, 0, "success", toTT(cur));
        } else {
            bind(userType, false, callback);
        }
    }

    @Override public synchronized void unBindWithoutUI(Context context, int userType, ICallback<TTUserInfoResult> callback) {
        UserInfoData cur = current();
        ConnectInfoData info = cur == null ? null : connectInfo(cur, userType);
        if (info != null) {
            cur.connect_infos.remove(info);
            cur.isBound = !cur.connect_infos.isEmpty();
            save(cur);
        }
        answer(callback, cur == null ? NOT_LOGIN : info == null ? NOT_BOUND : 0,
                info == null ? "not signed in, or the platform is not bound" : "success", cur == null ? null : bindData(cur, userType, 0));
    }

    private void bind(int userType, boolean force, ICallback<TTUserInfoResult> callback) {
        UserInfoData cur = current();
        UserInfoData other = owner(userType);
        if (cur == null) {
            answer(callback, NOT_LOGIN, "not login", null);
        } else if (!isPlatform(userType) || connectInfo(cur, userType) != null) {
            answer(callback, isPlatform(userType) ? ALREADY_BOUND : UNKNOWN_TYPE, "the platform is unknown or already bound",
                    bindData(cur, userType, 0));
        } else if (other != null && !force) {
            TTUserInfo data = bindData(cur, userType, 0);
            data.setConflictUserId(other.userId);
            answer(callback, BIND_CONFLICT, "the platform is bound to another account", data);
        } else {
            if (other != null) {
                other.connect_infos.remove(connectInfo(other, userType));
                other.isBound = !other.connect_infos.isEmpty();
                dao().insertOrReplace(other);
            }
            cur.connect_infos.add(newConnectInfo(userType));
            cur.isBound = true;
            save(cur);
            answer(callback, 0, "success", bindData(cur, userType, 1));
        }
    }

    // Succession code: one per account; the password is the code
    @Override public synchronized void createSuccessionCode(String password, ICallback<TTSuccessionCodeResult> callback) {
        UserInfoData cur = current();
        boolean ok = cur != null && !empty(password) && !successionCodes.containsKey(cur.userId);
        if (ok) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
            successionCodes.put(cur.userId, new TTSuccessionCodeInfo(id, password));
        }
        succession(callback, cur == null ? NOT_LOGIN : ok ? 0 : BAD_SUCCESSION, ok ? successionCodes.get(cur.userId) : null);
    }

    @Override public synchronized void querySuccessionCode(ICallback<TTSuccessionCodeResult> callback) {
        UserInfoData cur = current();
        TTSuccessionCodeInfo info = cur == null ? null : successionCodes.get(cur.userId);
        succession(callback, cur == null ? NOT_LOGIN : info == null ? BAD_SUCCESSION : 0, info);
    }

    @Override public synchronized void changeSuccessionCode(Activity activity, String password, ICallback<TTSuccessionCodeResult> callback) {
        UserInfoData cur = current();
        TTSuccessionCodeInfo info = cur == null || empty(password) ? null : successionCodes.get(cur.userId);
        if (info != null) {
            info.succession_code = password;
        }
        succession(callback, cur == null ? NOT_LOGIN : info == null ? BAD_SUCCESSION : 0, info);
    }

    @Override public synchronized void loginNoUIWithSuccessionCode(Activity activity, TTSuccessionCodeInfo info,
                                                         ICallback<TTUserInfoResult> callback) {
        UserInfoData d = successionCodes.entrySet().stream().filter(e -> info != null
                && e.getValue().succession_id.equals(info.succession_id) && e.getValue().succession_code.equals(info.succession_code))
                .map(e -> row(e.getKey())).filter(Objects::nonNull).findFirst().orElse(null);
        if (d != null) {
            signIn(d, callback);
        } else {
            answer(callback, BAD_SUCCESSION, "unknown succession id or wrong code", null);
        }
    }

    // Social, age gate, guest
    @Override public synchronized void setupFacebookAutoEnabled(boolean enabled) {
        facebookAutoEnabled = enabled;
    }

    /** Only the Facebook platform has a friend chain; the permission comes with a bound Facebook when the config asks for it. */
    @Override public synchronized void hasOpenFriendChainPermission(int platFormId, ICallback<ChainPermissionResponse> callback) {
        ChainPermissionResponse r = new ChainPermissionResponse();
        UserInfoData cur = current();
        r.code = cur == null ? NOT_LOGIN : config != null && platFormId == config.getFacebookPlatFormId() ? 0 : UNKNOWN_TYPE;
        r.message = r.code == 0 ? "success" : "not signed in, or not the Facebook platform id " + platFormId;
        if (r.code != 0) {
            callback.onFailed(r);
            return;
        }
        r.data = new ChainPermissionData();
        r.data.hasPermission = config.isFacebook_friend_permission() && connectInfo(cur, typeOf("facebook")) != null;
        callback.onSuccess(r);
    }

    @Override public synchronized boolean queryAgeGateStatus() {
        return ageGateOpen;
    }

    @Override public synchronized void modifyAgeGateStatus(boolean openGate) {
        ageGateOpen = openGate;
    }

    @Override public synchronized void judgeAgeGate(IAccountAgeGateCallback callback) {
        if (ageGateOpen) {
            callback.onSuccess(AGE_GATE_GAP_MS, AGE_GATE_LIFETIME_S, RESTRICT_AGE, false);
        } else {
            callback.onFail(AGE_GATE_CLOSED, "the age gate is closed");
        }
    }

    /** Passes when the gate is closed or the signed-in user is verified. */
    @Override public synchronized void ageGate(Activity activity, IAgeGateCallback callback) {
        TTUserInfo cur = getUserInfo();
        callback.onResult(!ageGateOpen || (cur != null && cur.isVerified()));
    }

    /** A visitor's account is released: removed from the history and signed out. */
    @Override public synchronized void releaseGuest(ICallback<ReleaseGuestResult> callback) {
        ReleaseGuestResult r = new ReleaseGuestResult();
        UserInfoData cur = current();
        r.code = cur == null ? NOT_LOGIN : 0;
        r.message = cur == null ? "not login" : "success";
        if (cur == null) {
            callback.onFailed(r);
            return;
        }
        r.data = new ReleaseGuestData();
        r.data.is_visitor = cur.userType == VISITOR;
        if (r.data.is_visitor) {
            dao().deleteAccount(cur);
            qa.getInstance().setTTUserInfo(null);
        }
        callback.onSuccess(r);
    }

    // State

    private void signInLatest(boolean allowed, int refusal, ICallback<TTUserInfoResult> callback) {
        if (allowed) {
            signIn(history().get(0), callback);
        } else {
            answer(callback, refusal, "auto login is off, or there is no account", null);
        }
    }

    /** Renews the channel token, makes the account the latest and the signed-in one. */
    private void signIn(UserInfoData d, ICallback<TTUserInfoResult> callback) {
        d.token = UUID.randomUUID().toString().replace("-", "");
        d.loginTime = System.currentTimeMillis() / 1000;
        SharedPrefUtils.putBoolean("is_auto_login", true, context());
        answer(callback, 0, "success", save(d));
    }

    private static TTUserInfo save(UserInfoData d) {
        dao().insertOrReplace(d);
        TTUserInfo t = toTT(d);
        qa.getInstance().setTTUserInfo(t);
        return t;
    }

    private static UserInfoData create(int userType) {
        UserInfoData d = new UserInfoData();
        d.userId = Math.max(7_000_000_000L, history().stream().mapToLong(h -> h.userId).max().orElse(0)) + 1;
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
        for (ConnectInfoData c : connectInfos(d)) {
            TTBindInfo b = new TTBindInfo();
            b.userId = c.puid;
            b.user_type = c.user_type;
            b.nickname = c.nickname;
            b.avatar_url = c.avatar_url;
            binds.add(b);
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

    private static void succession(ICallback<TTSuccessionCodeResult> callback, int code, TTSuccessionCodeInfo info) {
        TTSuccessionCodeResult r = new TTSuccessionCodeResult();
        r.code = code;
        r.message = code == 0 ? "success" : "not signed in, no succession code, or an empty password";
        if (code == 0) {
            r.data = new TTSuccessionCodeInfo(info.succession_id, info.succession_code);
            callback.onSuccess(r);
        } else {
            callback.onFailed(r);
        }
    }

    private static void answer(ICallback<TTUserInfoResult> callback, int code, String message, TTUserInfo data) {
        TTUserInfoResult r = new TTUserInfoResult();
        r.code = code;
        r.message = message;
        r.data = data;
        if (code == 0) {
            callback.onSuccess(r);
        } else {
            callback.onFailed(r);
        }
    }

    /** The signed-in user's history row, or null. */
    private static UserInfoData current() {
        TTUserInfo t = qa.getInstance().getTTUserInfo();
        return t == null ? null : row(t.getUserId());
    }

    private static UserInfoData row(long userId) {
        return history().stream().filter(d -> d.userId == userId).findFirst().orElse(null);
    }

    /** The account this platform identity is bound to, or null. */
    private static UserInfoData owner(int userType) {
        return history().stream().filter(d -> connectInfo(d, userType) != null).findFirst().orElse(null);
    }

    private static List<ConnectInfoData> connectInfos(UserInfoData d) {
        if (d.connect_infos == null) {
            d.connect_infos = new ArrayList<>();
        }
        return d.connect_infos;
    }

    private static ConnectInfoData connectInfo(UserInfoData d, int userType) {
        return connectInfos(d).stream().filter(c -> c.user_type == userType).findFirst().orElse(null);
    }

    private static boolean isPlatform(int userType) {
        return userType != VISITOR && !"unknown".equals(LoginPlatformUtil.getPlatformNameByUserType(userType));
    }

    private static int typeOf(String platform) {
        return IntStream.range(2, 10).filter(t -> LoginPlatformUtil.getPlatformNameByUserType(t).equals(platform)).findFirst().orElse(0);
    }

    /** The first platform of the configured sort (google when none is named). */
    private int panelPlatform() {
        String sort = config == null || config.getSort() == null ? "" : config.getSort();
        return Arrays.stream(sort.split(",")).mapToInt(n -> typeOf(n.trim())).filter(t -> t != 0).findFirst().orElse(typeOf("google"));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static List<UserInfoData> history() {
        return dao().getHistoryAccountByThread();
    }

    private static UserInfoDao dao() {
        return ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao();
    }

    private static Context context() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
    }
}
