/*
 * Runs the account service's sign-in, auto-login and logout jobs end to end inside Robolectric and
 * checks each outcome from several sides: the result handed to a fresh Cb, the service's session
 * state, and the shared server's view of the same token or open id. Each job's answer is read back
 * through ok or failed before any state is checked. Many tests first sign in with loginNoUI and
 * then call a second job that depends on the stored session, so the order of steps inside a test
 * matters.
 */
package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.ttgame.channel.account.dialog.LoadingDialog;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import host.ExampleHost;
import host.SdkMonitorLogService;
import host.SignInService;
import host.server.GsdkServer;

/** login, loginNoUI, createVisitor, lastAccountLogin, auto login, logout, no-UI activation code. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginJobsTest extends AccountJobs {

    @Test
    public void loginPanelSignsInAndServerVerifies() {
        Cb<UserInfoResult> cb = new Cb<>();
        svc.login(activity(), cb);
        UserInfoResult r = ok(cb);

        GsdkServer server = ExampleHost.server();
        // The open id the service reports must equal the one the server maps to this user id,
        // which ties the client's session to the server's own mapping rather than to a value made
        // up on the client.
        assertEquals(server.sdkOpenIdOf("bsdkintl", String.valueOf(userId(r))), svc.getSdkOpenId(null));
        assertTrue(server.isTokenValid(r.data.getToken()));
        assertTrue(svc.isLogin());
        // A panel sign-in is expected to come back as user type 2, while a visitor in
        // createVisitorGivesAGuest comes back as type 1.
        assertEquals(2, r.data.getExtraData().getUserType());
        // containsAll passes whatever the order of the events and however many other events were
        // logged around them.
        assertTrue(logNames().containsAll(Arrays.asList("login_call", "bsdk_login_call", "login_channel_success", "login_success")));
        // The registry hands back the interface, so it is cast to the host's recording
        // implementation to read its events; only the first recorded event is checked.
        SdkMonitorLogService monitor = (SdkMonitorLogService) ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        assertEquals("login_gsdk_status_all", monitor.events.get(0).serviceName);
    }

    @Test
    public void loginFromANewActivityShowsItsOwnLoadingDialog() {
        // setup() drives the first activity to its resumed state so it can host a dialog; it is
        // destroyed after its login so that the second login has to build a dialog on the new
        // activity.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Cb<UserInfoResult> cb = new Cb<>();
        svc.login(first.get(), cb);
        ok(cb);
        first.pause().stop().destroy();

        Activity second = activity();
        Cb<UserInfoResult> again = new Cb<>();
        svc.login(second, again);
        ok(again);
        // The latest shown dialog must be a LoadingDialog whose context unwraps to the second
        // activity; assertSame checks identity, so a dialog still tied to the destroyed first
        // activity fails here.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertSame(second, ((ContextWrapper) loading.getContext()).getBaseContext());
    }

    @Test
    public void loginNoUISignsInThePlatformAndRefusesUnknownTypes() {
        // The bound platform's entry in the bind data must carry the same type 4 that was asked
        // for.
        UserInfoResult r = loginNoUI(4);
        assertEquals(4, r.data.getExtraData().getI18nBindData().get(0).user_type);

        Cb<UserInfoResult> unknown = new Cb<>();
        // 42 is a type the sign-in service does not know; no activity is passed because this path
        // shows no UI.
        svc.loginNoUI(null, 42, unknown);
        assertEquals(SignInService.UNKNOWN_TYPE, failed(unknown).code);
    }

    @Test
    public void createVisitorGivesAGuest() {
        UserInfoResult r = loginNoUI(SignInService.VISITOR);
        assertTrue(r.data.getExtraData().isGuest());
        assertEquals(1, r.data.getExtraData().getUserType());
    }

    @Test
    public void lastAccountLoginSignsInTheLatestAccount() {
        // This must run before any sign-in: once loginNoUI has stored an account there is always a
        // latest one and NO_ACCOUNT can no longer be seen.
        Cb<UserInfoResult> none = new Cb<>();
        svc.lastAccountLogin(none);
        assertEquals(SignInService.NO_ACCOUNT, failed(none).code);

        // The type 2 sign-in becomes the latest account, so lastAccountLogin must return the same
        // user id.
        long id = userId(loginNoUI(2));
        Cb<UserInfoResult> cb = new Cb<>();
        svc.lastAccountLogin(cb);
        assertEquals(id, userId(ok(cb)));
    }

    @Test
    public void autoLoginNoUIFollowsTheStoredFlag() {
        // On a fresh session the flag is false and the job is refused; a successful no-UI sign-in
        // sets it, after which the same call returns the stored user.
        assertFalse(svc.isCanAutoLoginNoUI());
        Cb<UserInfoResult> refused = new Cb<>();
        svc.autoLoginNoUI(refused);
        assertEquals(SignInService.CANNOT_AUTO_LOGIN, failed(refused).code);

        long id = userId(loginNoUI(2));
        assertTrue(svc.isCanAutoLoginNoUI());
        Cb<UserInfoResult> cb = new Cb<>();
        svc.autoLoginNoUI(cb);
        assertEquals(id, userId(ok(cb)));
    }

    @Test
    public void autoLoginWithPoorNetworkVerifiesWithTheServer() {
        // With the server reachable the result's token must be one the server still accepts,
        // showing it was checked with the server.
        long id = userId(loginNoUI(2));
        Cb<PeerNetworkUserInfoResult> cb = new Cb<>();
        svc.autoLoginWithPoorNetwork(null, cb);
        PeerNetworkUserInfoResult r = ok(cb);
        assertEquals(id, r.data.getExtraData().getUserId());
        assertTrue(ExampleHost.server().isTokenValid(r.data.getToken()));
    }

    @Test
    public void autoLoginWithPoorNetworkFallsBackToTheStoredRecord() {
        long id = userId(loginNoUI(2));
        // The stored record is read while the server still runs; after stop() the job can only
        // answer from that record, so open id, token and the service's open id must all match it.
        FusionUserInfoData stored = fusion(id);
        ExampleHost.server().stop();

        Cb<PeerNetworkUserInfoResult> cb = new Cb<>();
        svc.autoLoginWithPoorNetwork(null, cb);
        PeerNetworkUserInfoResult r = ok(cb);
        assertEquals(stored.sdkOpenId, r.sdkOpenId);
        assertEquals(stored.accessToken, r.data.getToken());
        assertEquals(id, r.data.getExtraData().getUserId());
        assertEquals(stored.sdkOpenId, svc.getSdkOpenId(null));
    }

    @Test
    public void logoutClearsStateAndBroadcasts() {
        UserInfoResult login = loginNoUI(2);
        // Kept before logout because logout empties the service's open id, yet the broadcast must
        // still carry this value.
        String openId = svc.getSdkOpenId(null);
        AtomicReference<String> broadcast = new AtomicReference<>();
        // The receiver is registered before logout so the broadcast is not missed; local
        // broadcasts are delivered on the main looper, which TestWait.until drains.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.set(intent.getStringExtra("gsdk_sdk_open_id"));
            }
        }, new IntentFilter("com.bytedance.ttgame.module.account.LOGOUT"));

        Cb<UserInfoResult> cb = new Cb<>();
        svc.logout(RuntimeEnvironment.getApplication(), cb);
        // Logout answers through the same callback type with code 0 on success.
        assertEquals(0, ok(cb).code);
        host.TestWait.until(() -> broadcast.get() != null);
        assertEquals(openId, broadcast.get());
        assertFalse(svc.isLogin());
        assertEquals("", svc.getSdkOpenId(null));
        assertFalse(svc.isCanAutoLoginNoUI());
        // Both the platform sign-in service and the server must have dropped the session, so the
        // token from the earlier login is no longer valid.
        assertFalse(signIn().isLogin());
        assertFalse(ExampleHost.server().isTokenValid(login.data.getToken()));
    }

    @Test
    public void noUILoginNeedingACodeIsCompletedByVerifyActivationCodeWithoutUI() {
        // With activation required and one known code, the no-UI login stops with -3001 and keeps
        // the pending sign-in so verifyActivationCodeWithoutUI can finish it: an unknown code
        // gives -3002, the known one completes the login.
        ExampleHost.server().setActivationRequired(true);
        ExampleHost.server().addActivationCode("AB123");
        Cb<UserInfoResult> login = new Cb<>();
        svc.loginNoUI(null, 2, login);
        assertEquals(-3001, failed(login).code);

        Cb<UserInfoResult> wrong = new Cb<>();
        svc.verifyActivationCodeWithoutUI("ZZ999", wrong);
        assertEquals(-3002, failed(wrong).code);
        Cb<UserInfoResult> right = new Cb<>();
        svc.verifyActivationCodeWithoutUI("AB123", right);
        UserInfoResult r = ok(right);
        // The completed login must belong to the user the platform service signed in, and the
        // session's open id must be the server's mapping for that user.
        assertEquals(signIn().getUserInfo().getUserId(), userId(r));
        assertEquals(svc.getSdkOpenId(null), ExampleHost.server().sdkOpenIdOf("bsdkintl", String.valueOf(userId(r))));
    }
}
