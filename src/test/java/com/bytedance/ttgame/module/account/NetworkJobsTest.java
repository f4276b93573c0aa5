package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.channel.account.AccountLoader;
import com.bytedance.ttgame.channel.account.pojo.VerifyLoginParams;
import com.bytedance.ttgame.channel.cookie.CookieApi;
import com.bytedance.ttgame.channel.cookie.CookieInfo;
import com.bytedance.ttgame.channel.minors.MinorsLimitResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.rocketapi.account.CookieResult;
import com.bytedance.ttgame.rocketapi.account.ExchangeTokenResponse;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import g.wrapper.baselib.ttnet.cw;
import g.wrapper.baselib.ttnet.cz;
import g.wrapper.baselib.ttnet.dt;
import host.ExampleHost;
import host.GameSdkConfigService;
import host.TestWait;
import host.server.GsdkServer;

/** The server jobs through AccountService and AccountLoader, over the real client, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    private Application app;
    private AccountService service;
    private IGameSdkConfigService config;
    private GsdkServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = ExampleHost.start(app);
        server = ExampleHost.server();
        config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
    }

    @After
    public void tearDown() throws Exception {
        ExampleHost.stop();
    }

    @Test
    public void setMinorLimitThenGetMinorLimit() {
        signIn("1001");
        assertTrue(answer(a -> service.setMinorLimit("KR", "s1", "{\"daily\":60}", a)).ok);
        Answer<Object> got = answer(a -> service.getMinorLimit("KR", "s1", a));
        assertTrue(got.ok);
        assertEquals("{\"daily\":60}", got.text);
    }

    @Test
    public void modifyCookieSwitchThenQuery() {
        signIn("1001");
        assertFalse(this.<CookieResult>answer(a -> service.queryCookieSwitchStatus(a)).value.status);
        Answer<CookieResult> modified = answer(a -> service.modifyCookieSwitchStatus(true, a));
        assertTrue(modified.ok);
        assertTrue(modified.value.status);
        Answer<CookieResult> queried = answer(a -> service.queryCookieSwitchStatus(a));
        assertTrue(queried.ok);
        assertTrue(queried.value.status);
    }

    @Test
    public void cookieSwitchNeedsSignIn() {
        Answer<CookieResult> query = answer(x -> service.queryCookieSwitchStatus(x));
        Answer<CookieResult> modify = answer(x -> service.modifyCookieSwitchStatus(true, x));
        for (Answer<CookieResult> a : Arrays.asList(query, modify)) {
            assertFalse(a.ok);
            assertEquals(-109800, a.value.code);
            assertEquals("You are not logged in.", a.value.message);
        }
    }

    @Test
    public void querySdkOpenIdWithUserIdOfAnotherUser() {
        assertEquals(-109800, answer(a -> service.querySdkOpenIdWithUserId(1001L, a)).code);
        signIn("1001");
        signIn("1002");
        Answer<Object> got = answer(a -> service.querySdkOpenIdWithUserId(1001L, a));
        assertTrue(got.ok);
        assertEquals(server.sdkOpenIdOf("bsdkintl", "1001"), got.text);
        assertNotEquals(config.getUniqueId(), got.text);
    }

    @Test
    public void exchangeAccessTokenRenewsTokenAndRefusedCodeClearsState() {
        String openId = signIn("1001");
        String oldToken = config.getAccessToken();
        Answer<ExchangeTokenResponse> ok = answer(a -> new AccountLoader().exchangeAccessToken(oldToken, a));
        assertTrue(ok.ok);
        assertEquals(openId, config.getUniqueId());
        assertEquals(ok.value.data.accessToken, config.getAccessToken());
        assertTrue(server.isTokenValid(config.getAccessToken()));

        Answer<ExchangeTokenResponse> refused = answer(a -> new AccountLoader().exchangeAccessToken(oldToken, a));
        assertFalse(refused.ok);
        assertEquals(-1002, refused.value.code);
        assertEquals("", config.getUniqueId());
        assertEquals("", config.getAccessToken());
    }

    @Test
    public void realNameVerifySetsVerifiedOnce() {
        signIn("1001");
        Answer<UserInfoResult> first = answer(a -> new AccountLoader().realNameVerify(app, "Kim Min", "11010119900307123X", a));
        assertTrue(first.ok);
        assertTrue(((GameSdkConfigService) config).getsIsVerify());
        Answer<UserInfoResult> again = answer(a -> new AccountLoader().realNameVerify(app, "Kim Min", "11010119900307123X", a));
        assertFalse(again.ok);
        assertEquals(-1202, again.value.code);
    }

    @Test
    public void minorsSuccessNeedsCodeZeroAndSuccessMessage() {
        // Nobody signed in: the server refuses the empty sdk_open_id and its code and message are passed on.
        Answer<Object> refused = answer(a -> service.getMinorLimit("KR", "s1", a));
        assertFalse(refused.ok);
        assertEquals(-30101, refused.code);
        assertEquals("Unknown sdk_open_id", refused.text);
        // The stand-in always pairs code 0 with "success", so the other half is read from a parsed body.
        assertFalse(new Gson().fromJson("{\"code\":0,\"message\":\"ok\",\"data\":\"\"}", MinorsLimitResponse.class).isSuccess());
    }

    @Test
    public void cookieSwitchIsOnOnlyForOne() {
        signIn("1001");
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", config.getAccessToken());
        params.put("param_name", "cookie_switch");
        params.put("cookie_switch", 2);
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
        Answer<CookieResult> queried = answer(a -> service.queryCookieSwitchStatus(a));
        assertTrue(queried.ok);
        assertFalse(queried.value.status);
    }

    @Test
    public void transportErrorAnswersMinus3000() {
        signIn("1001");
        server.stop();
        assertEquals(-3000, this.<CookieResult>answer(a -> service.queryCookieSwitchStatus(a)).value.code);
        assertEquals(-3000, answer(a -> service.querySdkOpenIdWithUserId(1001L, a)).code);
    }

    private IRetrofit retrofit() {
        return ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    /** Signs the channel user in with the server as the program does; returns its sdk_open_id. */
    private String signIn(String userId) {
        VerifyLoginParams params = new VerifyLoginParams();
        params.setChannelId("bsdkintl");
        params.setUserType(2);
        params.setUserId(Long.parseLong(userId));
        params.setData("{\"user_id\": \"" + userId + "\", \"token\": \"t-" + userId + "\"}");
        Answer<UserInfoResult> got = answer(a -> new AccountLoader().verifyLogin(null, params, a, null));
        assertEquals(got.value.toString(), 0, got.value.code);
        assertEquals(server.sdkOpenIdOf("bsdkintl", userId), config.getUniqueId());
        return config.getUniqueId();
    }

    private <T> Answer<T> answer(Call<T> call) {
        Answer<T> a = new Answer<>();
        call.run(a);
        TestWait.until(() -> a.ok != null);
        return a;
    }

    private interface Call<T> {
        void run(Answer<T> answer);
    }

    /** Records the answer of any of the callback kinds the jobs take. */
    private static final class Answer<T> implements ICallback<T>, IAccountCallback<T>, IMinorsCallback, QuerySdkOpenIdCallback {
        Boolean ok;
        T value;
        int code;
        String text;

        @Override
        public void onSuccess(T result) {
            ok = true;
            value = result;
        }

        @Override
        public void onFailed(T result) {
            ok = false;
            value = result;
        }

        @Override
        public void onSuccess(String s) {
            ok = true;
            text = s;
        }

        @Override
        public void onFailed(int c, String message) {
            ok = false;
            code = c;
            text = message;
        }
    }
}
