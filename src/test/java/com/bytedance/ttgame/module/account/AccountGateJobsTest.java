/*
 * Tests the age-gate jobs, releaseGuest, the friend-chain permission query and the Facebook
 * auto-enabled switch on AccountService. modifyAgeGateStatus sets the flag that
 * queryAgeGateStatus, judgeAgeGate and ageGate all read, so each test opens the gate only after
 * checking the closed case. Other results come back through Cb, or straight through a method
 * reference for ageGate.
 */
package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ReleaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import host.SignInService;

/** Age gate, releaseGuest, friend-chain permission and the Facebook auto-enabled switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountGateJobsTest extends AccountJobs {

    @Test
    public void modifyAgeGateStatusIsWhatQueryAgeGateStatusReads() {
        // The gate starts closed for a freshly started host.
        assertFalse(svc.queryAgeGateStatus());
        svc.modifyAgeGateStatus(true);
        assertTrue(svc.queryAgeGateStatus());
    }

    @Test
    public void judgeAgeGateAnswersOnlyAnOpenGate() {
        Cb<AgeGateResult> closed = new Cb<>();
        svc.judgeAgeGate(closed);
        // A closed gate fails judgeAgeGate with AGE_GATE_CLOSED instead of answering.
        assertEquals(SignInService.AGE_GATE_CLOSED, failed(closed).code);

        svc.modifyAgeGateStatus(true);
        Cb<AgeGateResult> cb = new Cb<>();
        svc.judgeAgeGate(cb);
        // An open gate answers with the sign-in service's restrict age and gap constants.
        assertEquals(SignInService.RESTRICT_AGE, ok(cb).restrictAge);
        assertEquals(SignInService.AGE_GATE_GAP_MS, cb.result.ageGateGapMs);
    }

    @Test
    public void ageGateStopsAnUnverifiedUserAtAnOpenGate() {
        AtomicReference<Boolean> pass = new AtomicReference<>();
        // ageGate reports its answer before returning, as pass is read right after the call with
        // no wait; a closed gate lets the user through.
        svc.ageGate(activity(), pass::set);
        assertTrue(pass.get());
        svc.modifyAgeGateStatus(true);
        svc.ageGate(activity(), pass::set);
        // Once the gate is open, an unverified user is stopped.
        assertFalse(pass.get());
    }

    @Test
    public void releaseGuestDropsTheVisitorAndLogsOut() {
        loginNoUI(SignInService.VISITOR);
        Cb<ReleaseResult> cb = new Cb<>();
        svc.releaseGuest(cb);
        assertTrue(ok(cb).needLogout);
        assertFalse(svc.isLogin());
        // Releasing the guest empties the stored history and sends a "logout" event besides
        // signing out.
        assertTrue(history().isEmpty());
        assertTrue(logNames().contains("logout"));
    }

    @Test
    public void hasOpenFriendChainPermissionAnswersKnownPlatforms() {
        loginNoUI(3);
        Cb<ChainPermissionResult> cb = new Cb<>();
        svc.hasOpenFriendChainPermission(3, cb);
        assertEquals(0, ok(cb).code);
        // Type 3 is known, so the query succeeds with code 0 while the permission itself is false.
        assertFalse(cb.result.hasPermission);

        Cb<ChainPermissionResult> unknown = new Cb<>();
        svc.hasOpenFriendChainPermission(99, unknown);
        // An unknown platform type fails with UNKNOWN_TYPE.
        assertEquals(SignInService.UNKNOWN_TYPE, failed(unknown).code);
    }

    @Test
    public void setupFacebookAutoEnabledReachesTheSignInService() {
        svc.setupFacebookAutoEnabled(true);
        // The switch is forwarded to the SignInService that ModuleManager registers as
        // ITTAccountService.
        assertTrue(signIn().isFacebookAutoEnabled());
    }
}
