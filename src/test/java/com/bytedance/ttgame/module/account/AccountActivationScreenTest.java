/*
 * Tests the activation-code screen and the login fail dialog against the example host's fake
 * server. openScreen makes the server demand a code and seed the valid code "AB123", starts a
 * login, then builds the ActivationCodeActivity from the Intent the login fired. Each test drives
 * that screen through Robolectric: typing a code, recreating, closing, or showing a server error.
 * It then checks that the shared login callback stays pending until the screen or dialog has
 * ended, and what that callback finally reports.
 */
package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.channel.account.dialog.AccountLoginFailDialog;
import com.bytedance.ttgame.channel.activationcode.ui.ActivationCodeActivity;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.ExampleHost;
import host.TestWait;

/** The activation-code screen a -3001 login opens, and the fail dialog of -1011/-1016. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivationScreenTest extends AccountJobs {

    /**
     * One callback per test instance, shared by openScreen and the test body so the assertions see
     * the login that opened the screen.
     */
    private final Cb<UserInfoResult> login = new Cb<>();

    /** Logs in with an Activity while the server wants a code; returns the screen it opened. */
    private ActivityController<ActivationCodeActivity> openScreen() {
        ExampleHost.server().setActivationRequired(true);
        ExampleHost.server().addActivationCode("AB123");
        svc.login(activity(), login);
        // peekNextStartedActivity only looks at the queued Intent, so polling with it leaves that
        // Intent for getNextStartedActivity to take on the next line.
        TestWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivationCodeActivity.class.getName(), intent.getComponent().getClassName());
        // The login must pass the screen a params extra that mentions channel_id.
        assertTrue(intent.getStringExtra("params").contains("channel_id"));
        // setup() takes the Activity through create, start and resume, so its views exist before a
        // test types into them.
        return Robolectric.buildActivity(ActivationCodeActivity.class, intent).setup();
    }

    /**
     * Only sets the text; the screen is expected to submit on the text change alone, since no test
     * presses a submit button.
     */
    private static void type(ActivityController<ActivationCodeActivity> screen, String code) {
        ((EditText) screen.get().findViewById(R.id.edit_text_view)).setText(code);
    }

    @Test
    public void typedCodeCompletesTheLogin() {
        ActivityController<ActivationCodeActivity> screen = openScreen();
        type(screen, "AB123");
        // Finishing signals the accepted code; polled because the server check runs off the test
        // thread.
        TestWait.until(() -> screen.get().isFinishing());
        assertNotNull(screen.get().getLoadingView());
        // The login result must not be delivered while the screen is still finishing; the test
        // only waits for it after pause, stop and destroy.
        assertFalse(login.done);
        screen.pause().stop().destroy();

        UserInfoResult r = ok(login);
        // The sdk_open_id the service now reports must be the one the fake server issued for
        // channel "bsdkintl" and the signed-in user id.
        assertEquals(svc.getSdkOpenId(null), ExampleHost.server().sdkOpenIdOf("bsdkintl", String.valueOf(userId(r))));
    }

    @Test
    public void screenRecreatedByAConfigurationChangeGoesOnWithTheLogin() {
        ActivityController<ActivationCodeActivity> screen = openScreen();
        // recreate() replaces the Activity, so screen.get() below returns the new instance; the
        // pending login has to survive the swap.
        screen.recreate();
        assertFalse(login.done);
        type(screen, "AB123");
        TestWait.until(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(0, ok(login).code);
    }

    @Test
    public void rejectedCodeShowsTheServerMessage() {
        ActivityController<ActivationCodeActivity> screen = openScreen();
        type(screen, "ZZ999");
        // "ZZ999" was never added to the server, so the check fails and the server's message must
        // reach a toast.
        TestWait.until(() -> "The activation code is invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.get().isFinishing());
        assertFalse(login.done);
    }

    @Test
    public void closingTheScreenCancelsTheLoginWith10001() {
        ActivityController<ActivationCodeActivity> screen = openScreen();
        // Clicking close has to finish the screen at once, with no wait, as the next assertion
        // checks synchronously.
        screen.get().findViewById(R.id.img_close).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(-10001, failed(login).code);
        // A cancelled login leaves the service without an sdk_open_id.
        assertEquals("", svc.getSdkOpenId(null));
    }

    @Test
    public void bannedLoginShowsTheFailDialogWhoseButtonReportsTheFailure() {
        // The server refuses this user id, so the login that follows ends in the fail dialog
        // rather than a result.
        ExampleHost.server().banUserId("7000000001");
        Activity activity = activity();
        svc.login(activity, login);
        // Waits for the latest dialog to be the fail dialog and showing, since an earlier progress
        // dialog may be the latest for a while.
        TestWait.until(() -> ShadowDialog.getLatestDialog() instanceof AccountLoginFailDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This account has been banned", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        // The failure is held back while the dialog is up.
        assertFalse(login.done);

        // The OK button is what delivers -1011 to the callback, and it also dismisses the dialog.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(-1011, failed(login).code);
        assertFalse(dialog.isShowing());
    }
}
