/*
 * Pins down the lower-level rules of the channel account layer that the service jobs rely on,
 * calling AccountLoader and FusionUserInfoDataManager directly rather than through svc. Each
 * verifyLogin call uses verifyParams for user "5" and a fresh Cb; session effects are then read
 * from config() and stored records from fusion(). Record storage is asynchronous, so reads of it
 * go through TestWait.until.
 */
package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.channel.account.AccountLoader;
import com.bytedance.ttgame.channel.account.ChannelLoginErrorCode;
import com.bytedance.ttgame.channel.account.FusionUserInfoDataManager;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import host.ExampleHost;
import host.TestWait;

/** The rules the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountJobs {

    @Test
    public void verifyLoginSuccessWritesTheSessionAndStoresTheRecord() {
        Cb<UserInfoResult> cb = new Cb<>();
        // No activity and no activation opener are given, so a plain success is the only way for
        // this call to finish well.
        new AccountLoader().verifyLogin(null, verifyParams("5"), cb, null);
        UserInfoResult r = ok(cb);
        String openId = ExampleHost.server().sdkOpenIdOf("bsdkintl", "5");
        assertEquals(openId, config().getUniqueId());
        assertEquals(r.data.getToken(), config().getAccessToken());
        assertEquals(5, userId(r));
        // The record is written after the callback fires, so the test waits for it before
        // comparing its open id.
        TestWait.until(() -> fusion(5) != null);
        assertEquals(openId, fusion(5).sdkOpenId);
    }

    @Test
    public void verifyLoginNeedingACodeGoesToTheOpenerOrFails() {
        ExampleHost.server().setActivationRequired(true);
        AtomicReference<Map<String, Object>> opened = new AtomicReference<>();
        Cb<UserInfoResult> handedOver = new Cb<>();
        // The lambda plays the activation opener, receiving the activity, the param map, p and the
        // callback; returning true takes over the request, so the Cb must stay unfinished while
        // the map carries the original verify data under "data".
        new AccountLoader().verifyLogin(null, verifyParams("5"), handedOver, (activity, map, p, callback) -> {
            opened.set(map);
            return true;
        });
        TestWait.until(() -> opened.get() != null);
        assertEquals(verifyParams("5").getData(), opened.get().get("data"));
        assertFalse(handedOver.done);

        Cb<UserInfoResult> cb = new Cb<>();
        // Without an opener the same activation need can only fail, with ACTIVATE_ERROR_CODE.
        new AccountLoader().verifyLogin(null, verifyParams("5"), cb, null);
        assertEquals(ChannelLoginErrorCode.ACTIVATE_ERROR_CODE, failed(cb).code);
    }

    @Test
    public void verifyLoginRefusedResetsTheSession() {
        // A stale id is seeded so that the reset on refusal shows up as an empty unique id.
        config().setUniqueId("stale");
        ExampleHost.server().banUserId("5");
        Cb<UserInfoResult> cb = new Cb<>();
        new AccountLoader().verifyLogin(null, verifyParams("5"), cb, null);
        assertEquals(ChannelLoginErrorCode.BANNED, failed(cb).code);
        assertEquals("", config().getUniqueId());
        assertTrue(logNames().contains("login_fail"));
    }

    @Test
    public void poorNetworkFallbackIsOnlyForANetworkFailure() {
        // A ban is a refusal from the server, not a network failure, so the stored record must not
        // be used: the job fails with BANNED and leaves the service signed out.
        long id = userId(loginNoUI(2));
        ExampleHost.server().banUserId(String.valueOf(id));
        Cb<PeerNetworkUserInfoResult> cb = new Cb<>();
        svc.autoLoginWithPoorNetwork(null, cb);
        assertEquals(ChannelLoginErrorCode.BANNED, failed(cb).code);
        assertFalse(svc.isLogin());
    }

    @Test
    public void onlyBannedAndRegistrationRestrictedNeedTheDialog() {
        // -1011 and -1016 need the dialog; -3001 (activation needed) and -3000 (transport error)
        // do not.
        assertTrue(ChannelLoginErrorCode.isFailNeedDialog(-1011));
        assertTrue(ChannelLoginErrorCode.isFailNeedDialog(-1016));
        assertFalse(ChannelLoginErrorCode.isFailNeedDialog(-3001));
        assertFalse(ChannelLoginErrorCode.isFailNeedDialog(-3000));
    }

    @Test
    public void storedRecordAdaptsToALoginResult() {
        TTUserInfo visitor = new TTUserInfo();
        visitor.setUserId(8);
        visitor.setUserType(1);
        // Without a stored record the result is code -1 and nothing is written to the session.
        assertEquals(-1, FusionUserInfoDataManager.successFromLoadLocalData(null, visitor).code);

        FusionUserInfoData stored = new FusionUserInfoData();
        stored.sdkOpenId = "open-8";
        stored.accessToken = "token-8";
        // Token and open id come from the stored record, user id and guest state (type 1) from the
        // TTUserInfo, and the call also writes the record's open id and token into the session
        // config.
        UserInfoResult r = FusionUserInfoDataManager.successFromLoadLocalData(stored, visitor);
        assertEquals(0, r.code);
        assertEquals("token-8", r.data.getToken());
        assertEquals(8, userId(r));
        assertTrue(r.data.getExtraData().isGuest());
        assertEquals("open-8", config().getUniqueId());
        assertEquals("token-8", config().getAccessToken());
    }
}
