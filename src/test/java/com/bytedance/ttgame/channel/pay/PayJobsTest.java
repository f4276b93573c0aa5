/*
 * Drives the pay calls end to end through the AccountService that ExampleHost starts, with fake
 * server, billing, main and monitor services. Each test checks what reaches the caller's callback,
 * the log names the main service sent, the order the server stored, and the status of each monitor
 * event. Answers collects results, and TestWait.until polls until the expected number of answers
 * has arrived.
 */
package com.bytedance.ttgame.channel.pay;

import static com.bytedance.ttgame.module.account.AccountJobs.serverSignIn;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.account.AccountService;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.ProductList;
import com.bytedance.ttgame.rocketapi.pay.Goods;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import host.ExampleHost;
import host.MainInternalService;
import host.PayService;
import host.SdkMonitorLogService;
import host.TestWait;
import timber.log.Timber;

/** The pay jobs through AccountService as the example host starts it. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * The product the fake billing and server know. PayRulesTest reuses it.
     */
    static final String GEM60 = "com.example.game.gem60";
    /**
     * Monitor service names. statuses() filters the recorded events by these names.
     */
    private static final String ORDER_ALL = "gsdk_union_create_order_status_all";
    private static final String ORDER_ERROR = "gsdk_union_create_order_status_error";
    private static final String GPAY_ALL = "gsdk_google_pay_status_all";
    private static final String GPAY_ERROR = "gsdk_google_pay_status_error";

    private AccountService account;
    private PayService billing;

    /** Keeps every answer. */
    static final class Answers<T> implements IPayCallback<T> {
        /**
         * Thread-safe lists, so the counts that TestWait.until polls stay consistent whichever
         * thread adds an answer.
         */
        final List<T> ok = new CopyOnWriteArrayList<>();
        final List<T> failed = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(T result) {
            ok.add(result);
        }

        @Override
        public void onFailed(T result) {
            failed.add(result);
        }

        int count() {
            return ok.size() + failed.size();
        }
    }

    @Before
    public void setUp() {
        // Starting the host also registers the fake services, which the casts in this class rely
        // on.
        account = ExampleHost.start(RuntimeEnvironment.getApplication());
        // The host's billing fake, which lets tests decide whether the next purchase succeeds.
        billing = (PayService) ModuleManager.INSTANCE.getService(IPayService.class);
    }

    @After
    public void tearDown() {
        ExampleHost.stop();
        // Removes Timber trees planted by a test, so a later test's logs do not reach them.
        Timber.uprootAll();
    }

    private static RocketPayInfo payInfo() {
        RocketPayInfo info = new RocketPayInfo();
        info.setProductId(GEM60);
        info.setAmount(99);
        info.setCurrency("USD");
        info.setRoleId("role-7");
        info.setRoleName("Ann");
        info.setRoleLevel(30);
        info.setServerId("s1");
        return info;
    }

    private static MainInternalService main() {
        return (MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class);
    }

    /** The status of each event the monitor service got for serviceName. */
    private static List<Integer> statuses(String serviceName) throws Exception {
        List<Integer> out = new ArrayList<>();
        for (SdkMonitorLogService.Event e : ((SdkMonitorLogService) ModuleManager.INSTANCE
                .getService(ISdkMonitorLogService.class)).events) {
            // Each event's category JSON carries the monitor's status. In these tests 0 means
            // success and 1 means failure.
            if (e.serviceName.equals(serviceName)) out.add(e.category.getInt("status"));
        }
        return out;
    }

    @Test
    public void payWithOrderRefusedByServerFailsWithServerCode() throws Exception {
        Answers<RocketPayResult> answers = new Answers<>();
        // No serverSignIn comes first, so the server refuses the order. The result is code -30101,
        // three logs, and no Google Pay events, because purchase never runs.
        account.pay(null, payInfo(), answers);
        TestWait.until(() -> answers.count() == 1);

        assertEquals(-30101, answers.failed.get(0).code);
        assertEquals(asList("purchase_call", "start_create_order", "create_order_fail"), main().sentLogNames());
        assertEquals(asList(1), statuses(ORDER_ALL));
        assertEquals(asList(1), statuses(ORDER_ERROR));
        assertTrue(statuses(GPAY_ALL).isEmpty());
    }

    @Test
    public void payCreatesOrderThenBillingAnswersUnpaid() throws Exception {
        String sdkOpenId = serverSignIn("20001");
        // Drops the logs written by sign-in, so only the pay logs are compared.
        main().sentLogs.clear();
        Answers<RocketPayResult> answers = new Answers<>();
        account.pay(null, payInfo(), answers);
        TestWait.until(() -> answers.count() == 1);

        // No payNextPurchase was set, so the fake billing answers UNPAID and the pay ends in
        // purchase_fail.
        assertEquals(PayService.UNPAID, answers.failed.get(0).code);
        Map<String, String> order = ExampleHost.server().getOrders().get(0);
        assertEquals(sdkOpenId, order.get("sdk_open_id"));
        assertEquals(GEM60, order.get("product_id"));
        assertEquals("role-7", order.get("role_id"));
        // The role level reaches the server as the text "30".
        assertEquals("30", order.get("role_level"));
        assertEquals("bsdkintl", order.get("channel_id"));
        assertEquals(asList("purchase_call", "start_create_order", "create_order", "start_purchase", "purchase_fail"),
                main().sentLogNames());
        // A created order reports status 0 under ORDER_ALL and nothing under ORDER_ERROR.
        assertEquals(asList(0), statuses(ORDER_ALL));
        assertTrue(statuses(ORDER_ERROR).isEmpty());
        assertEquals(asList(1), statuses(GPAY_ALL));
        assertEquals(asList(1), statuses(GPAY_ERROR));
    }

    @Test
    public void payThatTheUserPaidSucceeds() throws Exception {
        serverSignIn("20002");
        main().sentLogs.clear();
        // Makes the fake billing pay the next purchase of GEM60.
        billing.payNextPurchase(GEM60);
        Answers<RocketPayResult> answers = new Answers<>();
        account.pay(null, payInfo(), answers);
        TestWait.until(() -> answers.count() == 1);

        assertEquals(0, answers.ok.get(0).code);
        // The fifth log, after purchase_call, start_create_order, create_order and start_purchase.
        assertEquals("purchase_success", main().sentLogNames().get(4));
        assertEquals(asList(0), statuses(GPAY_ALL));
        assertTrue(statuses(GPAY_ERROR).isEmpty());
    }

    @Test
    public void queryGoodsAnswersServerGoodsWithStorePricesOrTheFailure() {
        QueryGoodsParams params = new QueryGoodsParams();
        params.setSdkOpenId(serverSignIn("20003"));
        Answers<RocketGoods> answers = new Answers<>();
        account.queryGoods(RuntimeEnvironment.getApplication(), params, answers);
        TestWait.until(() -> answers.count() == 1);

        Goods gem60 = answers.ok.get(0).getRocketGoods().goods.get(0);
        assertEquals(GEM60, gem60.productId);
        // The store's price wins over the server's. Its 1_090_000 micros come out as 109, so price
        // counts hundredths of the currency unit.
        assertEquals(109, gem60.price);
        assertEquals("€1.09", gem60.priceDesc);

        // An open id the server does not know is refused with -30101. That failure is the first
        // one in failed, since the earlier answer succeeded.
        params.setSdkOpenId("unknown");
        account.queryGoods(RuntimeEnvironment.getApplication(), params, answers);
        TestWait.until(() -> answers.count() == 2);
        assertEquals(-30101, answers.failed.get(0).getCode().intValue());
    }

    @Test
    public void anOlderQueryGoodsAnswerDoesNotReachTheNewerQuery() throws Exception {
        QueryGoodsParams known = new QueryGoodsParams();
        known.setSdkOpenId(serverSignIn("20004"));
        QueryGoodsParams unknown = new QueryGoodsParams();
        unknown.setSdkOpenId("unknown");
        // Runs pending main-looper work first, so the loop below waits only on the next query.
        ShadowLooper.idleMainLooper();
        account.queryGoods(RuntimeEnvironment.getApplication(), unknown, new Answers<>());
        // The older answer waits on the main looper while the newer query starts.
        for (long end = System.currentTimeMillis() + 10_000; ShadowLooper.shadowMainLooper().isIdle()
                && System.currentTimeMillis() < end; ) {
            // Waits up to 10 seconds for the older query's answer to be queued on the main looper,
            // and only then starts the newer query.
            Thread.sleep(5);
        }
        Answers<RocketGoods> newer = new Answers<>();
        account.queryGoods(RuntimeEnvironment.getApplication(), known, newer);
        TestWait.until(() -> newer.count() == 1);

        // The newer caller gets the known user's goods, not the older query's failure.
        assertEquals(GEM60, newer.ok.get(0).getRocketGoods().goods.get(0).productId);
    }

    @Test
    public void queryProductsAnswersStoreDetailsOfKnownIds() {
        final List<ProductList> lists = new ArrayList<>();
        // An id the store does not know is dropped from the list rather than failing the query. A
        // failure answer throws an AssertionError.
        account.queryProducts(new ArrayList<>(asList(GEM60, "com.example.unknown")), new IQueryProductsCallback() {
            @Override
            public void onSuccess(ProductList productList) {
                lists.add(productList);
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        TestWait.until(() -> !lists.isEmpty());

        assertEquals(1, lists.get(0).productInfoList.size());
        // 1_090_000 micros is the €1.09 that the fake store lists for GEM60.
        assertEquals(1090000, lists.get(0).productInfoList.get(0).priceAmountMicros);
    }

    @Test
    public void initOnHomeActivityPrefetchesProductsTwoSecondsLater() throws Exception {
        final List<String> logs = new CopyOnWriteArrayList<>();
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logs.add(message);
            }
        });
        account.initOnHomeActivity(null);
        // Advances the clock to 1999 ms. The sleep gives any background work time to log before
        // the looper runs again, so the check below shows that no fetch has happened yet.
        ShadowLooper.idleMainLooper(1999, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(logs.contains("fetch products succssful."));

        // One more millisecond reaches 2000 ms, and the prefetch's success log then appears.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        TestWait.until(() -> logs.contains("fetch products succssful."));
    }

    @Test
    public void registeredExtraPayCallbackGetsPurchasesOutsidePay() {
        Answers<RocketPayResult> answers = new Answers<>();
        account.registerExtraPayCallback(answers);
        // A purchase the billing reports without any pay call.
        billing.reportPurchase(GEM60);
        TestWait.until(() -> answers.count() == 1);

        assertEquals(0, answers.ok.get(0).code);
    }

    @Test
    public void preregisterAwardIsUnpaidUntilGranted() {
        Answers<RocketPayResult> answers = new Answers<>();
        // Before the award is granted, the fake billing answers UNPAID.
        account.receivePreregisterAwards(RuntimeEnvironment.getApplication(), payInfo(), answers);
        TestWait.until(() -> answers.count() == 1);
        assertEquals(PayService.UNPAID, answers.failed.get(0).code);

        // After the grant, the same call succeeds with code 0.
        billing.grantPreregisterAward(GEM60);
        account.receivePreregisterAwards(RuntimeEnvironment.getApplication(), payInfo(), answers);
        TestWait.until(() -> answers.count() == 2);
        assertEquals(0, answers.ok.get(0).code);
    }
}
