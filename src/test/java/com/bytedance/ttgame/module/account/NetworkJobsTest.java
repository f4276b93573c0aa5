/*
 * Exercises the account calls that travel over the network, through AccountService, AccountLoader
 * or the raw API interface, against the shared server from ExampleHost, using the client built by
 * the registered retrofit service. Answers arrive on other threads, so every call goes through
 * answer, which hands a fresh Cb to a lambda and waits in TestWait.until until the Cb is done.
 * Most tests sign a user in on the server first with serverSignIn, then check both the Cb's
 * contents and the session values read from config().
 */
package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.channel.account.AccountLoader;
import com.bytedance.ttgame.channel.cookie.CookieApi;
import com.bytedance.ttgame.channel.cookie.CookieInfo;
import com.bytedance.ttgame.channel.minors.MinorsLimitResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.ExchangeTokenResponse;
import com.bytedance.ttgame.rocketapi.account.IExtraAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import g.wrapper.baselib.ttnet.cw;
import g.wrapper.baselib.ttnet.cz;
import g.wrapper.baselib.ttnet.dt;
import host.ExampleHost;
import host.GameSdkConfigService;
import host.TestWait;
import host.server.GsdkServer;

/** The server jobs through AccountService and AccountLoader, over the real client, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest extends AccountJobs {

    /**
     * Both are refreshed in setUp before each test.
     */
    private Application app;
    private GsdkServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = ExampleHost.server();
    }

    @Test
    public void setMinorLimitThenGetMinorLimit() {
        serverSignIn("1001");
        // The limit is stored under region "KR" and key "s1"; the later get with the same pair
        // must return the exact JSON text.
        assertTrue(answer(a -> svc.setMinorLimit("KR", "s1", "{\"daily\":60}", a)).succeeded);
        Cb<Object> got = answer(a -> svc.getMinorLimit("KR", "s1", a));
        assertTrue(got.succeeded);
        assertEquals("{\"daily\":60}", got.text);
    }

    @Test
    public void modifyCookieSwitchThenQuery() {
        serverSignIn("1001");
        // The explicit type argument is needed because the lambda alone does not fix T; a fresh
        // sign-in starts with the switch off.
        assertFalse(this.<CookieResult>answer(a -> svc.queryCookieSwitchStatus(a)).result.status);
        Cb<CookieResult> modified = answer(a -> svc.modifyCookieSwitchStatus(true, a));
        assertTrue(modified.succeeded);
        assertTrue(modified.result.status);
        Cb<CookieResult> queried = answer(a -> svc.queryCookieSwitchStatus(a));
        assertTrue(queried.succeeded);
        assertTrue(queried.result.status);
    }

    @Test
    public void cookieSwitchNeedsSignIn() {
        Cb<CookieResult> query = answer(x -> svc.queryCookieSwitchStatus(x));
        Cb<CookieResult> modify = answer(x -> svc.modifyCookieSwitchStatus(true, x));
        for (Cb<CookieResult> a : Arrays.asList(query, modify)) {
            assertFalse(a.succeeded);
            // Both query and modify answer the not-signed-in case with -109800 and the same
            // message.
            assertEquals(-109800, a.result.code);
            assertEquals("You are not logged in.", a.result.message);
        }
    }

    @Test
    public void querySdkOpenIdWithUserIdOfAnotherUser() {
        // Before any sign-in even the lookup is refused with -109800.
        assertEquals(-109800, answer(a -> svc.querySdkOpenIdWithUserId(1001L, a)).code);
        serverSignIn("1001");
        // Signing in 1002 after 1001 makes 1002 current, so the lookup for 1001 returns another
        // user's open id, which must differ from the session's unique id.
        serverSignIn("1002");
        Cb<Object> got = answer(a -> svc.querySdkOpenIdWithUserId(1001L, a));
        assertTrue(got.succeeded);
        assertEquals(server.sdkOpenIdOf("bsdkintl", "1001"), got.text);
        assertNotEquals(config().getUniqueId(), got.text);
    }

    @Test
    public void exchangeAccessTokenRenewsTokenAndRefusedCodeClearsState() {
        String openId = serverSignIn("1001");
        String oldToken = config().getAccessToken();
        // Exchanging the current token succeeds, keeps the open id and stores a new token the
        // server accepts; the old token is then spent.
        Cb<ExchangeTokenResponse> ok = answer(a -> new AccountLoader().exchangeAccessToken(oldToken, a));
        assertTrue(ok.succeeded);
        assertEquals(openId, config().getUniqueId());
        assertEquals(ok.result.data.accessToken, config().getAccessToken());
        assertTrue(server.isTokenValid(config().getAccessToken()));

        // Reusing the replaced token is refused with -1002, and the refusal empties both unique id
        // and token.
        Cb<ExchangeTokenResponse> refused = answer(a -> new AccountLoader().exchangeAccessToken(oldToken, a));
        assertFalse(refused.succeeded);
        assertEquals(-1002, refused.result.code);
        assertEquals("", config().getUniqueId());
        assertEquals("", config().getAccessToken());
    }

    @Test
    public void realNameVerifySetsVerifiedOnce() {
        serverSignIn("1001");
        // The first verification succeeds and sets the verified flag, read through the host config
        // class because the interface has only the setter; a second one for the same user is
        // refused with -1202.
        Cb<UserInfoResult> first = answer(a -> new AccountLoader().realNameVerify(app, "Kim Min", "11010119900307123X", a));
        assertTrue(first.succeeded);
        assertTrue(((GameSdkConfigService) config()).getsIsVerify());
        Cb<UserInfoResult> again = answer(a -> new AccountLoader().realNameVerify(app, "Kim Min", "11010119900307123X", a));
        assertFalse(again.succeeded);
        assertEquals(-1202, again.result.code);
    }

    @Test
    public void minorsSuccessNeedsCodeZeroAndSuccessMessage() {
        // Nobody signed in: the server refuses the empty sdk_open_id and its code and message are passed on.
        Cb<Object> refused = answer(a -> svc.getMinorLimit("KR", "s1", a));
        assertFalse(refused.succeeded);
        assertEquals(-30101, refused.code);
        assertEquals("Unknown sdk_open_id", refused.text);
        // The stand-in always pairs code 0 with "success", so the other half is read from a parsed body.
        assertFalse(new Gson().fromJson("{\"code\":0,\"message\":\"ok\",\"data\":\"\"}", MinorsLimitResponse.class).isSuccess());
    }

    @Test
    public void cookieSwitchIsOnOnlyForOne() {
        serverSignIn("1001");
        // The raw API is called with cookie_switch 2, a value the service's own modify call is not
        // used to send, to show that a stored value other than 1 reads back as off.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", config().getAccessToken());
        params.put("param_name", "cookie_switch");
        params.put("cookie_switch", 2);
        // A one-element array gives the anonymous callback a value it can change; only a reply
        // with code 0 sets it, so a failure leaves it false and the wait times out.
        boolean[] stored = {false};
        retrofit().create(CookieApi.class).modifyCookieSwitchStatus(true, params).a(new cz<CookieInfo>() {
            @Override
            public void a(cw<CookieInfo> call, dt<CookieInfo> response) {
                stored[0] = response.f().code == 0;
            }

            @Override
            public void a(cw<CookieInfo> call, Throwable t) {
            }
        });
        TestWait.until(() -> stored[0]);
        Cb<CookieResult> queried = answer(a -> svc.queryCookieSwitchStatus(a));
        assertTrue(queried.succeeded);
        assertFalse(queried.result.status);
    }

    @Test
    public void transportErrorAnswersMinus3000() {
        serverSignIn("1001");
        // With the server stopped every call reports -3000; querySdkOpenIdWithUserId carries it in
        // the Cb's own code, the others in the result object.
        server.stop();
        assertEquals(-3000, this.<CookieResult>answer(a -> svc.queryCookieSwitchStatus(a)).result.code);
        assertEquals(-3000, answer(a -> svc.querySdkOpenIdWithUserId(1001L, a)).code);
        assertEquals(-3000, this.<UserInfoResult>answer(a -> new AccountLoader().realNameVerify(app, "Kim Min", "11010119900307123X", a)).result.code);
    }

    @Test
    public void loginAnsweredWithAnEmptyErrorFailsAndResetsTheSession() throws Exception {
        // Port 0 lets the system pick a free loopback port; every request is answered 502 with no
        // body, the length -1 telling HttpServer none follows.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        gateway.start();
        try {
            // GSDK_SERVER_URL is a static field, so clients built after this line go to the
            // gateway.
            ChannelConstants.GSDK_SERVER_URL = "http://" + gateway.getAddress().getAddress().getHostAddress()
                    + ":" + gateway.getAddress().getPort() + "/";
            // The empty 502 answer must fail the login with -1 and reset the seeded stale unique
            // id to empty.
            config().setUniqueId("stale");
            Cb<UserInfoResult> login = answer(a -> new AccountLoader().verifyLogin(null, verifyParams("5"), a, null));
            assertFalse(login.succeeded);
            assertEquals(-1, login.result.code);
            assertEquals("", config().getUniqueId());

            // A thread-safe list because the extra callback may run on a network thread.
            List<String> extra = new CopyOnWriteArrayList<>();
            // The longer overload adds an extra callback; on this failure it must get onFailed
            // with "-1" exactly once and never onSuccess.
            Cb<UserInfoResult> withExtra = answer(a -> new AccountLoader().verifyLogin(null, verifyParams("5"), a,
                    new IExtraAccountCallback<String>() {
                        @Override
                        public void onSuccess(String channelUid) {
                            extra.add("uid " + channelUid);
                        }

                        @Override
                        public void onFailed(String code) {
                            extra.add(code);
                        }
                    }, false, null));
            assertFalse(withExtra.succeeded);
            assertEquals(-1, withExtra.result.code);
            assertEquals(Arrays.asList("-1"), extra);
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion above fails.
            gateway.stop(0);
        }
    }

    private IRetrofit retrofit() {
        // A new client is built on each call, so it always uses the current GSDK_SERVER_URL.
        return ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    /**
     * Blocks until the call completes the Cb; a call that never completes it fails inside
     * TestWait.until after its time limit.
     */
    private <T> Cb<T> answer(Call<T> call) {
        Cb<T> a = new Cb<>();
        call.run(a);
        TestWait.until(() -> a.done);
        return a;
    }

    private interface Call<T> {
        void run(Cb<T> answer);
    }
}
