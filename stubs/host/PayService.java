// Stand-in for the host SDK's billing service: store catalog from host/store-settings.json; purchases answer unpaid.
package host;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.PayConfig;
import com.bytedance.ttgame.module.pay.api.ProductInfo;
import com.bytedance.ttgame.module.pay.api.ProductList;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers on the main looper, as a store client does. Nobody pays here: a purchase or reward
 * answers UNPAID unless a test paid it first (payNextPurchase, grantPreregisterAward).
 */
public class PayService implements IPayService {

    public static final String SETTINGS_RESOURCE = "host/store-settings.json";
    public static final int NOT_INITIALISED = -1;
    public static final int UNPAID = -2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, ProductInfo> inapp = new LinkedHashMap<>();
    private final Map<String, ProductInfo> subs = new LinkedHashMap<>();
    private final List<String> paidPurchases = new ArrayList<>();
    private final Set<String> awards = new HashSet<>();
    private Context context;
    private IPayCallback<RocketPayResult> extraPayCallback;

    public PayService() {
        JsonObject s = SdkSettings.read(SETTINGS_RESOURCE);
        Gson gson = new Gson();
        for (String type : new String[]{"inapp", "subs"}) {
            if (!s.has(type)) continue;
            for (JsonElement e : s.getAsJsonArray(type)) {
                ProductInfo p = gson.fromJson(e, ProductInfo.class);
                ("subs".equals(type) ? subs : inapp).put(p.productId, p);
            }
        }
    }

    @Override
    public synchronized void init(Context context, PayConfig config) {
        this.context = context;
    }

    @Override
    public void queryProductDetails(List<String> productIds, ICallback<ProductList> callback) {
        answer(inapp, productIds, callback);
    }

    @Override
    public void querySubscriptionDetails(List<String> productIds, ICallback<ProductList> callback) {
        answer(subs, productIds, callback);
    }

    @Override
    public synchronized void pay(Activity activity, String productId, String orderId, IPayCallback<RocketPayResult> callback) {
        answer(paidPurchases.remove(productId), "paid", callback);
    }

    @Override
    public synchronized void registerExtraPayCallback(IPayCallback<RocketPayResult> callback) {
        extraPayCallback = callback;
    }

    @Override
    public synchronized void receivePreregisterAwards(Context context, String productId, IPayCallback<RocketPayResult> callback) {
        answer(awards.remove(productId), "awarded", callback);
    }

    // Test hooks: what a paying user or the store would do.

    /** The next purchase of productId is paid. */
    public synchronized void payNextPurchase(String productId) {
        paidPurchases.add(productId);
    }

    /** The pre-registration reward of productId can be claimed once. */
    public synchronized void grantPreregisterAward(String productId) {
        awards.add(productId);
    }

    /** A purchase of productId completed outside a pay call; it reaches the extra pay callback. */
    public synchronized void reportPurchase(String productId) {
        answer(true, "paid " + productId, extraPayCallback);
    }

    private synchronized void answer(Map<String, ProductInfo> catalog, List<String> productIds, final ICallback<ProductList> callback) {
        final ProductList list = new ProductList(new ArrayList<ProductInfo>());
        if (context == null) {
            list.code = NOT_INITIALISED;
            list.message = "billing is not initialised";
        } else if (productIds != null) {
            for (String id : productIds) {
                if (catalog.containsKey(id)) list.productInfoList.add(catalog.get(id));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (list.code == 0) callback.onSuccess(list);
                else callback.onFailed(list);
            }
        });
    }

    private void answer(boolean paid, String message, final IPayCallback<RocketPayResult> callback) {
        if (callback == null) return;
        final RocketPayResult result = new RocketPayResult();
        result.code = paid ? 0 : context == null ? NOT_INITIALISED : UNPAID;
        result.message = paid ? message : context == null ? "billing is not initialised" : "unpaid";
        main.post(new Runnable() {
            @Override
            public void run() {
                if (result.code == 0) callback.onSuccess(result);
                else callback.onFailed(result);
            }
        });
    }
}
