/*
 * Tests the binding jobs of AccountService and its succession-code jobs, each starting from one or
 * two no-UI logins made with the AccountJobs helpers. Every test passes a fresh Cb and reads its
 * result through ok or failed. A result's ExtraData carries the user id, bind type and status, and
 * the i18n bind list that bound flattens. Several tests log in a type-2 account first and a
 * visitor second, so the visitor is current while the older account stays in the stored history
 * for conflict, switch or succession checks.
 */
package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.SignInService;

/** Binding jobs (results read from the stored fusion record), connectAccount and succession codes. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindJobsTest extends AccountJobs {

    /**
     * Collects the user_type of each bind entry; a null bind list yields an empty list, so callers
     * can use contains or isEmpty without a null check.
     */
    private static List<Integer> bound(ExtraData extra) {
        List<Integer> types = new ArrayList<>();
        if (extra.getI18nBindData() != null) {
            for (ExtraBindData b : extra.getI18nBindData()) {
                types.add(b.user_type);
            }
        }
        return types;
    }

    @Test
    public void bindUserBindsTheVisitorAndReadsTheStoredRecord() {
        long visitor = userId(loginNoUI(SignInService.VISITOR));
        Cb<UserInfoResult> cb = new Cb<>();
        // bindUser returns 0 straight away, and its callback then carries the result.
        assertEquals(0, svc.bindUser(activity(), cb));
        ExtraData extra = ok(cb).data.getExtraData();
        // The token handed back must equal the access token in the visitor's stored fusion row.
        assertEquals(fusion(visitor).accessToken, cb.result.data.getToken());
        assertEquals(visitor, extra.getUserId());
        // After binding, the visitor must report bind type 2, bind status 1 and a type-2 entry in
        // its bind list.
        assertEquals(Integer.valueOf(2), extra.getBindType());
        assertEquals(Integer.valueOf(1), extra.getBindStatus());
        assertTrue(bound(extra).contains(2));
    }

    @Test
    public void authBindNoUIBindsOncePerPlatform() {
        loginNoUI(SignInService.VISITOR);
        Cb<UserInfoResult> cb = new Cb<>();
        svc.authBindNoUI(activity(), 4, cb);
        assertEquals(Integer.valueOf(4), ok(cb).data.getExtraData().getBindType());

        Cb<UserInfoResult> again = new Cb<>();
        svc.authBindNoUI(activity(), 4, again);
        // A second bind of the same platform onto the same account must fail with ALREADY_BOUND
        // rather than succeed again.
        assertEquals(SignInService.ALREADY_BOUND, failed(again).code);
    }

    @Test
    public void unBindNoUIRemovesTheBinding() {
        loginNoUI(2);
        Cb<UserInfoResult> cb = new Cb<>();
        svc.unBindNoUI(activity(), 2, cb);
        assertTrue(bound(ok(cb).data.getExtraData()).isEmpty());

        Cb<UserInfoResult> again = new Cb<>();
        svc.unBindNoUI(activity(), 2, again);
        // Unbinding a type that is no longer bound must fail with NOT_BOUND.
        assertEquals(SignInService.NOT_BOUND, failed(again).code);
    }

    @Test
    public void forceRebindNoUIMovesAPlatformBoundElsewhere() {
        // The first login binds type 2 to its own account; the visitor logged in next then tries
        // to take the same platform.
        long google = userId(loginNoUI(2));
        loginNoUI(SignInService.VISITOR);
        Cb<UserInfoResult> conflict = new Cb<>();
        svc.authBindNoUI(activity(), 2, conflict);
        assertEquals(SignInService.BIND_CONFLICT, failed(conflict).code);
        // Even as a failure, the result names the account already holding the platform so the
        // caller can offer a rebind.
        assertEquals(google, conflict.result.data.getExtraData().getConflictUserId());

        Cb<UserInfoResult> cb = new Cb<>();
        // Forcing the rebind moves type 2 onto the visitor.
        svc.forceRebindNoUI(activity(), 2, 1, cb);
        assertTrue(bound(ok(cb).data.getExtraData()).contains(2));
        // The history's second row must be left with no connect infos, as the platform has moved
        // off it.
        assertTrue(history().get(1).connect_infos.isEmpty());
    }

    @Test
    public void connectAccountNeedsASignInAndVerifiesTheConnectedUser() {
        Cb<UserInfoResult> signedOut = new Cb<>();
        svc.connectAccount(activity(), 3, signedOut);
        // With nobody signed in, connectAccount must fail with -109800 rather than bind anything.
        assertEquals(-109800, failed(signedOut).code);

        long google = userId(loginNoUI(2));
        Cb<UserInfoResult> cb = new Cb<>();
        svc.connectAccount(activity(), 3, cb);
        UserInfoResult r = ok(cb);
        // Connecting type 3 keeps the signed-in type-2 user and adds a type-3 entry to its bind
        // list.
        assertEquals(google, userId(r));
        assertTrue(bound(r.data.getExtraData()).contains(3));
    }

    /**
     * Creates a succession code for the current user with this password and returns the created
     * info, failing the test if the job fails.
     */
    private SuccessionCodeInfo createCode(String password) {
        Cb<SuccessionCodeResult> cb = new Cb<>();
        svc.createSuccessionCode(password, cb);
        return ok(cb).data;
    }

    @Test
    public void createAndQuerySuccessionCode() {
        loginNoUI(2);
        SuccessionCodeInfo created = createCode("pw1");
        // The returned succession_code equals the password given to createSuccessionCode.
        assertEquals("pw1", created.succession_code);
        Cb<SuccessionCodeResult> cb = new Cb<>();
        svc.querySuccessionCode(cb);
        assertEquals(created.succession_id, ok(cb).data.succession_id);
    }

    @Test
    public void changeSuccessionCodeNeedsAnExistingCode() {
        loginNoUI(2);
        Cb<SuccessionCodeResult> none = new Cb<>();
        svc.changeSuccessionCode(null, "pw2", none);
        // Without a code created first, the change must fail with code -1.
        assertEquals(-1, failed(none).code);

        SuccessionCodeInfo created = createCode("pw1");
        Cb<SuccessionCodeResult> cb = new Cb<>();
        svc.changeSuccessionCode(null, "pw2", cb);
        assertEquals(created.succession_id, ok(cb).data.succession_id);
        // Changing keeps the succession id and replaces the code with the new password.
        assertEquals("pw2", cb.result.data.succession_code);
    }

    @Test
    public void loginNoUIWithSuccessionCodeSignsInItsAccount() {
        long google = userId(loginNoUI(2));
        SuccessionCodeInfo created = createCode("pw1");
        // The visitor becomes current, so the succession login has to switch away from it.
        loginNoUI(SignInService.VISITOR);

        Cb<UserInfoResult> wrong = new Cb<>();
        // The right id with the wrong password must fail with BAD_SUCCESSION.
        svc.loginNoUIWithSuccessionCode(null, new SuccessionCodeInfo(created.succession_id, "bad"), wrong);
        assertEquals(SignInService.BAD_SUCCESSION, failed(wrong).code);
        Cb<UserInfoResult> cb = new Cb<>();
        svc.loginNoUIWithSuccessionCode(null, created, cb);
        // The created info signs back into the type-2 account that made the code, not the current
        // visitor.
        assertEquals(google, userId(ok(cb)));
    }
}
