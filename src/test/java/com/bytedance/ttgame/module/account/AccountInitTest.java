/*
 * Tests AccountService.init against the example host and its database. setUp starts the host,
 * waits for init's first read of the empty history, then stores user 42 with a fusion row linking
 * it to "open-42", so a later init has a stored account to load. tearDown stops the host and
 * clears the static latest-user info and the shared preferences the environment check reads, as
 * both would otherwise carry into the next test.
 */
package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.channel.account.LatestLoginInfoManager;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.ExampleHost;
import host.TestWait;

@RunWith(RobolectricTestRunner.class)
public class AccountInitTest {

    private Application app;
    private AccountService service;
    private IDatabaseService db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The latest user info is static, so it is cleared before start; the wait below then only
        // ends once init has set it.
        LatestLoginInfoManager.setLatestUserInfo(null);
        service = ExampleHost.start(app);
        // init's own read of the empty history is delivered first: deliveries on executor 3 are not
        // ordered, so a late one could overwrite the read the test makes after storing the account.
        TestWait.until(() -> LatestLoginInfoManager.getLatestUserInfo() != null);
        db = ModuleManager.INSTANCE.getService(IDatabaseService.class);
        UserInfoData account = new UserInfoData();
        // The fusion row's channelUserId "42" matches this userId, which is how init's read finds
        // "open-42" for it.
        account.userId = 42;
        db.getUserInfoDao().insertOrReplace(account);
        FusionUserInfoData fusion = new FusionUserInfoData();
        fusion.channelUserId = "42";
        fusion.sdkOpenId = "open-42";
        db.getFusionUserInfoDao().insert(fusion);
    }

    @After
    public void tearDown() {
        ExampleHost.stop();
        LatestLoginInfoManager.setLatestUserInfo(null);
        // Clears the stored environment flag, so a test that sets is_boe_last does not leak it
        // into the next test.
        app.getSharedPreferences("shared_prefs_doraemon", 0).edit().clear().commit();
    }

    @Test
    public void initReadsChannelConfigAndLatestUserInfo() {
        // The Google app id comes from the channel config the host supplies, and the pay section
        // must be present too.
        assertEquals("placeholder-google-app-id", service.toutiaoConfig.getAccount().getGoogleAppId());
        assertNotNull(service.toutiaoConfig.getPay());
        assertNotNull(service.getLoginDelegate());
        assertNotNull(service.getMPayDelegate());

        // A second init keeps one EventBus registration and reads the stored account again.
        service.init(app);
        // EventBus throws when a subscriber registers twice, so the second init has to leave the
        // one registration in place.
        assertTrue(EventBus.getDefault().isRegistered(service));
        // The stored account is read asynchronously, so the test polls until the info carries
        // gameUserInfo.
        TestWait.until(() -> LatestLoginInfoManager.getLatestUserInfo() != null
                && LatestLoginInfoManager.getLatestUserInfo().gameUserInfo != null);
        assertEquals("open-42", LatestLoginInfoManager.getLatestUserInfo().sdkOpenId);
        assertEquals("42", LatestLoginInfoManager.getLatestUserInfo().gameUserInfo.userId);
    }

    @Test
    public void changedEnvironmentDropsHistoryAndLoginFlag() {
        // Marks the last run as is_boe_last so that init sees a changed environment.
        app.getSharedPreferences("shared_prefs_doraemon", 0).edit().putBoolean("is_boe_last", true).commit();
        LatestLoginInfoManager.setGsdkAccountIsLogin(true);

        service.init(app);

        // Both clean-ups run off the test thread, so the test polls for an empty history and a
        // cleared login flag together.
        TestWait.until(() -> db.getUserInfoDao().getHistoryAccountByThread().isEmpty()
                && !LatestLoginInfoManager.getGsdkAccountIsLogin());
        assertFalse(LatestLoginInfoManager.getGsdkAccountIsLogin());
    }
}
