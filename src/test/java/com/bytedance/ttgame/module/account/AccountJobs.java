/*
 * Gives the account job tests a host started before each test and stopped after it, plus helpers
 * to run jobs and read results. Cb records whichever callback a job ends with. ok and failed wait
 * for it and assert which way it went. loginNoUI also waits for the fusion row, so later reads of
 * the database see the login. Static state the program keeps between tests is reset in stopHost
 * before the host stops, and the db, signIn, logNames and config helpers reach the host's services
 * through ModuleManager.
 */
package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.ttgame.channel.account.AccountLoader;
import com.bytedance.ttgame.channel.account.LatestLoginInfoManager;
import com.bytedance.ttgame.channel.account.pojo.VerifyLoginParams;
import com.bytedance.ttgame.channel.utils.AccountUtil;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import host.ExampleHost;
import host.MainInternalService;
import host.SignInService;
import host.TestWait;

/** Starts the example host around each test; helpers for the account jobs' callbacks. */
public abstract class AccountJobs {

    /**
     * The service under test, replaced by a fresh host's instance before each test.
     */
    protected AccountService svc;

    @Before
    public void startHost() {
        svc = ExampleHost.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopHost() throws Exception {
        // Cleared by reflection because the static field would otherwise keep an earlier test's
        // Activity into the next test.
        Field dialog = AccountUtil.class.getDeclaredField("mProgressDialog"); // holds the first login Activity
        dialog.setAccessible(true);
        dialog.set(null, null);
        // Login flag and latest user info are static, so they are reset here or the next test
        // would start signed in.
        LatestLoginInfoManager.setGsdkAccountIsLogin(false);
        LatestLoginInfoManager.setLatestUserInfo(null);
        ExampleHost.stop();
    }

    /** Records the one result of a job, whichever way it ends. */
    static class Cb<T> implements IAccountCallback<T>, ISwitchCallback<T>, ICallback<T>, IMinorsCallback, QuerySdkOpenIdCallback {
        /**
         * Volatile because the job answers on another thread while TestWait polls these fields on
         * the test thread; each result field is written before done, so seeing done true also
         * makes the result visible.
         */
        volatile boolean done;
        volatile boolean succeeded;
        /**
         * Stays null for the minors and sdk_open_id jobs, which answer through text and code
         * instead.
         */
        volatile T result;
        /** What the minors and sdk_open_id jobs answer instead: the text, and a failure's code. */
        volatile String text;
        /**
         * Set only by onFailed(int, String); the UserInfoResult jobs put their code inside result
         * instead.
         */
        volatile int code;

        @Override
        public void onSuccess(T r) {
            result = r;
            succeeded = true;
            done = true;
        }

        @Override
        public void onFailed(T r) {
            result = r;
            done = true;
        }

        @Override
        public void onSuccess(String s) {
            text = s;
            succeeded = true;
            done = true;
        }

        @Override
        public void onFailed(int c, String message) {
            code = c;
            text = message;
            done = true;
        }

        @Override
        public String toString() {
            // Used as the assertion message, so a failed ok or failed shows which way the job
            // ended and with what.
            return (succeeded ? "success " : "failed ") + result;
        }
    }

    /**
     * Waits until the job has answered, fails the test if it failed, and returns the result, which
     * may be null for text-only callbacks.
     */
    static <T> T ok(Cb<T> cb) {
        TestWait.until(() -> cb.done);
        assertTrue(cb.toString(), cb.succeeded);
        return cb.result;
    }

    /**
     * The mirror of ok: waits, asserts the job failed and returns what the failure carried, which
     * can be null.
     */
    static <T> T failed(Cb<T> cb) {
        TestWait.until(() -> cb.done);
        assertFalse(cb.toString(), cb.succeeded);
        return cb.result;
    }

    static long userId(UserInfoResult r) {
        return r.data.getExtraData().getUserId();
    }

    static Activity activity() {
        // A new resumed Activity for jobs that need one; each call builds another.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A verified no-UI login of this user type, once its fusion record is stored. */
    UserInfoResult loginNoUI(int userType) {
        // VISITOR goes through createVisitor; every other type goes through loginNoUI with that
        // type.
        Cb<UserInfoResult> cb = new Cb<>();
        if (userType == SignInService.VISITOR) {
            svc.createVisitor(null, cb);
        } else {
            svc.loginNoUI(null, userType, cb);
        }
        UserInfoResult r = ok(cb);
        // The fusion row is stored after the callback, so waiting here keeps later fusion, history
        // or sdk_open_id reads from racing the login.
        TestWait.until(() -> fusion(userId(r)) != null);
        return r;
    }

    static FusionUserInfoData fusion(long userId) {
        List<FusionUserInfoData> rows = db().getFusionUserInfoDao().getFusionUserInfo(String.valueOf(userId));
        // The first stored row for that channel user id, or null when none is stored yet.
        return rows.isEmpty() ? null : rows.get(0);
    }

    static List<UserInfoData> history() {
        return db().getUserInfoDao().getHistoryAccountByThread();
    }

    static IDatabaseService db() {
        return ModuleManager.INSTANCE.getService(IDatabaseService.class);
    }

    static SignInService signIn() {
        // The cast holds only while the host registers its own SignInService for
        // ITTAccountService.
        return (SignInService) ModuleManager.INSTANCE.getService(ITTAccountService.class);
    }

    static List<String> logNames() {
        // Names of the log events the host's main service has recorded as sent.
        return ((MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class)).sentLogNames();
    }

    static IGameSdkConfigService config() {
        return ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
    }

    /** What LoginDelegate sends the server for a Google sign-in of this channel user. */
    static VerifyLoginParams verifyParams(String userId) {
        VerifyLoginParams params = new VerifyLoginParams();
        params.setChannelId("bsdkintl");
        params.setUserType(2);
        // Long.parseLong means userId has to be numeric, or a NumberFormatException is thrown.
        params.setUserId(Long.parseLong(userId));
        // For "7" this gives {"user_id": "7", "token": "t-7"}, a token derived from the user id.
        params.setData("{\"user_id\": \"" + userId + "\", \"token\": \"t-" + userId + "\"}");
        return params;
    }

    /** Signs the channel user in with the server as the program does; returns its sdk_open_id. */
    public static String serverSignIn(String userId) {
        Cb<UserInfoResult> cb = new Cb<>();
        // Calls verifyLogin on a new AccountLoader directly, bypassing AccountService, and waits
        // for its result.
        new AccountLoader().verifyLogin(null, verifyParams(userId), cb, null);
        UserInfoResult r = ok(cb);
        assertEquals(r.toString(), 0, r.code);
        // The sign-in must leave the config's unique id equal to the server's sdk_open_id for this
        // channel user.
        String sdkOpenId = config().getUniqueId();
        assertEquals(ExampleHost.server().sdkOpenIdOf("bsdkintl", userId), sdkOpenId);
        return sdkOpenId;
    }
}
