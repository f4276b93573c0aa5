/*
 * Tests switching accounts, the stored history and the latest-user-info reads on AccountService.
 * Most tests sign in a type-2 account and then a visitor, so the history holds two users with the
 * visitor as the latest. Jobs that deliver later are awaited with Cb, or with TestWait polling for
 * the info readers.
 */
package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.SignInService;
import host.TestWait;

/** switchLogin, switchAccountNoUI, history accounts and the latest user info. */
@RunWith(RobolectricTestRunner.class)
public class AccountHistoryJobsTest extends AccountJobs {

    @Test
    public void switchLoginSignsInTheOtherAccount() {
        long google = userId(loginNoUI(2));
        loginNoUI(SignInService.VISITOR);
        Cb<UserInfoResult> cb = new Cb<>();
        svc.switchLogin(activity(), cb);
        // With two stored accounts and the visitor current, switchLogin must land on the other,
        // type-2 account.
        assertEquals(google, userId(ok(cb)));
    }

    @Test
    public void switchAccountNoUISwitchesToAStoredAccountOnly() {
        long google = userId(loginNoUI(2));
        loginNoUI(SignInService.VISITOR);
        Cb<UserInfoResult> cb = new Cb<>();
        svc.switchAccountNoUI(google, cb);
        assertEquals(google, userId(ok(cb)));

        Cb<UserInfoResult> unknown = new Cb<>();
        svc.switchAccountNoUI(12345L, unknown);
        // An id that is not stored must fail, and the failure carries a null result.
        assertNull(failed(unknown));
    }

    @Test
    public void getHistoryAccountListsLatestFirst() {
        long google = userId(loginNoUI(2));
        long visitor = userId(loginNoUI(SignInService.VISITOR));
        Cb<List<ExtraData>> cb = new Cb<>();
        svc.getHistoryAccount(cb);
        List<ExtraData> list = ok(cb);
        assertEquals(2, list.size());
        // Latest first: the visitor logged in second comes first, then the type-2 account with its
        // type-2 bind entry.
        assertEquals(visitor, list.get(0).getUserId());
        assertEquals(google, list.get(1).getUserId());
        assertEquals(2, list.get(1).getI18nBindData().get(0).user_type);
    }

    @Test
    public void deleteHistoryAccountRemovesIt() {
        long google = userId(loginNoUI(2));
        long visitor = userId(loginNoUI(SignInService.VISITOR));
        Cb<Boolean> cb = new Cb<>();
        svc.deleteHistoryAccount(google, cb);
        // The callback reports true, and only the visitor is left in the stored history.
        assertEquals(true, ok(cb));
        assertEquals(1, history().size());
        assertEquals(visitor, history().get(0).userId);
    }

    @Test
    public void getLatestUserInfoReadsTheLatestAccountAndItsRecord() {
        long google = userId(loginNoUI(2));
        AtomicReference<LatestUserInfo> info = new AtomicReference<>();
        // The callback runs later, so the test polls until it has a value.
        svc.getLatestUserInfo(null, info::set);
        TestWait.until(() -> info.get() != null);
        assertEquals(svc.getSdkOpenId(null), info.get().sdkOpenId);
        assertEquals(String.valueOf(google), info.get().gameUserInfo.userId);
        // The info pairs the service's sdk_open_id with the latest account's user id under channel
        // "bsdkintl".
        assertEquals("bsdkintl", info.get().gameUserInfo.channelId);
    }

    @Test
    public void getLatestUserInfoSyncFollowsTheVerifiedLogin() {
        // With nobody signed in, the synchronous read has no sdk_open_id.
        assertNull(svc.getLatestUserInfoSync().sdkOpenId);
        long google = userId(loginNoUI(2));
        String openId = svc.getSdkOpenId(null);
        // The synchronous read only follows the login once the stored info has been refreshed,
        // hence the polling.
        TestWait.until(() -> openId.equals(svc.getLatestUserInfoSync().sdkOpenId));
        assertEquals(String.valueOf(google), svc.getLatestUserInfoSync().gameUserInfo.userId);
    }

    @Test
    public void fetchBsdkUserInfoContextNamesTheSignedInUser() {
        BsdkUserInfoContext context = svc.fetchBsdkUserInfoContext();
        // The context object is taken before login and reads "" as the user id then.
        assertEquals("", context.getUserId());
        long google = userId(loginNoUI(2));
        // The same object now reports "google" and the new user id, so it reads the current
        // sign-in rather than keeping a copy.
        assertEquals("google", context.getUserType());
        assertEquals(String.valueOf(google), context.getUserId());
    }
}
