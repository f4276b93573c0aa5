/*
 * Tests the rules beneath the pay jobs. mergeGoods sends each server goods list to the store in
 * two queries, in-app and subscription, and calls back once both have answered, using store prices
 * only for the ids the store returned. Overlapping merges each get their own answers.
 * OrderDataSource leaves null fields out of the request and sends qrcode only when it is set.
 */
package com.bytedance.ttgame.channel.pay;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bytedance.ttgame.channel.pay.entity.OrderParams;
import com.bytedance.ttgame.channel.pay.entity.OrderResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.account.AccountJobs;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.ProductInfo;
import com.bytedance.ttgame.module.pay.api.ProductList;
import com.bytedance.ttgame.rocketapi.pay.Goods;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import host.ExampleHost;
import host.PayService;
import host.TestWait;
import kotlin.Unit;

/** The rules the pay jobs rest on: MergeGoods' merge and what OrderDataSource sends. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @After
    public void tearDown() {
        ExampleHost.stop();
    }

    /** A billing that holds each query until the test answers it. */
    static final class HeldBilling extends PayService {
        List<String> iapIds;
        List<String> subsIds;
        ICallback<ProductList> iap;
        ICallback<ProductList> subs;

        @Override
        public void queryProductDetails(List<String> productIds, ICallback<ProductList> callback) {
            // Stores the ids and the callback without answering, so the test decides when and how
            // each query answers.
            iapIds = productIds;
            iap = callback;
        }

        @Override
        public void querySubscriptionDetails(List<String> productIds, ICallback<ProductList> callback) {
            subsIds = productIds;
            subs = callback;
        }
    }

    @Test
    public void mergeGoodsFillsStorePricesOnceBothQueriesAnswered() {
        HeldBilling billing = new HeldBilling();
        // Registered as IPayService, so the queries that mergeGoods makes reach this fake.
        ModuleManager.INSTANCE.registerService(IPayService.class, billing);
        // Two goods of type 1, one with an empty productId, and one of type 3.
        RocketGoods goods = new Gson().fromJson("{code:0,rocketGoods:{goods:["
                + "{productId:'a',goodsType:1,price:99,currencyType:'USD',priceDesc:'$0.99'},"
                + "{productId:'b',goodsType:1,price:199,currencyType:'USD',priceDesc:'$1.99'},"
                + "{productId:'',goodsType:1},{productId:'m',goodsType:3,price:499}]}}", RocketGoods.class);
        int[] calls = {0};
        MergeGoodsKt.mergeGoods(goods, () -> {
            calls[0]++;
            return Unit.INSTANCE;
        });
        // The empty id is left out of both queries, type 1 goes to the in-app query and type 3 to
        // the subscription query.
        assertEquals(asList("a", "b"), billing.iapIds);
        assertEquals(asList("m"), billing.subsIds);

        ProductInfo a = new ProductInfo();
        a.productId = "a";
        a.currency = "EUR";
        a.priceAmountMicros = 1_094_999;
        a.price = "€1.09";
        // The in-app answer alone does not trigger the callback, because the subscription query is
        // still open.
        billing.iap.onSuccess(new ProductList(asList(a)));
        assertEquals(0, calls[0]);
        // A failed subscription query still counts as answered, so the callback fires exactly
        // once.
        billing.subs.onFailed(new ProductList());
        assertEquals(1, calls[0]);

        Goods mergedA = goods.getRocketGoods().goods.get(0);
        Goods untouchedB = goods.getRocketGoods().goods.get(1);
        // 1_094_999 micros becomes 109, because the rest is dropped rather than rounded up. The
        // currency and price text also come from the store.
        assertEquals(109, mergedA.price);
        assertEquals("EUR", mergedA.currencyType);
        assertEquals("€1.09", mergedA.priceDesc);
        // b was not in the store's answer, so it keeps the server's values.
        assertEquals(199, untouchedB.price);
        assertEquals("USD", untouchedB.currencyType);
        assertEquals("$1.99", untouchedB.priceDesc);
    }

    @Test
    public void overlappingMergesEachCallBackOnceAfterTheirOwnQueries() {
        // The real fake billing, which answers through the main looper.
        PayService billing = new PayService();
        billing.init(RuntimeEnvironment.getApplication(), null);
        ModuleManager.INSTANCE.registerService(IPayService.class, billing);
        String json = "{code:0,rocketGoods:{goods:[{productId:'" + PayJobsTest.GEM60 + "',goodsType:1},"
                + "{productId:'com.example.game.monthcard',goodsType:3}]}}";
        List<String> calls = new ArrayList<>();
        // Two merges over separate goods objects start before any answer has been delivered.
        for (String name : asList("first", "second")) {
            RocketGoods goods = new Gson().fromJson(json, RocketGoods.class);
            MergeGoodsKt.mergeGoods(goods, () -> {
                calls.add(name + " " + goods.getRocketGoods().goods.get(1).priceDesc);
                return Unit.INSTANCE;
            });
        }
        // Delivers the queued answers. Each lambda runs once and sees its own goods filled with
        // the store's €5.49.
        ShadowLooper.idleMainLooper();
        assertEquals(asList("first €5.49", "second €5.49"), calls);
    }

    @Test
    public void orderDataSourceLeavesOutNullsAndSendsQrcodeOnlyWhenSet() {
        ExampleHost.start(RuntimeEnvironment.getApplication());
        OrderParams params = new OrderParams();
        params.setSdkOpenId(AccountJobs.serverSignIn("30001"));
        params.setProductId(PayJobsTest.GEM60);
        // Sent as qrcode "1". The unset role name is left out of the request.
        params.setQrcode(true);
        final List<OrderResponse> answers = new CopyOnWriteArrayList<>();
        ICallback<OrderResponse> callback = new ICallback<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse result) {
                answers.add(result);
            }

            @Override
            public void onFailed(OrderResponse result) {
                throw new AssertionError(result.code + " " + result.msg);
            }
        };
        OrderDataSource source = new OrderDataSource();
        source.createOrder(null, params, callback);
        TestWait.until(() -> answers.size() == 1);
        // With qrcode false, the second request carries no qrcode key.
        params.setQrcode(false);
        source.createOrder(null, params, callback);
        TestWait.until(() -> answers.size() == 2);

        List<Map<String, String>> orders = ExampleHost.server().getOrders();
        assertEquals("1", orders.get(0).get("qrcode"));
        assertFalse(orders.get(0).containsKey("role_name"));
        assertFalse(orders.get(1).containsKey("qrcode"));
        // The order id in the answer matches the id the server stored for the second order.
        assertEquals(orders.get(1).get("order_id"), answers.get(1).data.orderId);
    }
}
