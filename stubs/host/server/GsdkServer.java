// Stand-in for the host SDK's account and pay server: a local HTTP server that keeps its state in memory.
package host.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import host.SdkSettings;
import kotlin.io.ByteStreamsKt;

/**
 * Answers the account and pay paths of the module's API interfaces from its own state. Every
 * answer is JSON {code, message, msg[, data...]} with HTTP 200 (404 for an unknown path) and
 * carries the header x-tt-logid. Settings come from host/server/server-settings.json.
 */
public class GsdkServer {

    public static final String SETTINGS_RESOURCE = "host/server/server-settings.json";

    static final int OK = 0;
    static final int PARAMS = -1001;
    static final int BAD_TOKEN = -1002;
    static final int BANNED = -1011;
    static final int REGISTRATION_CLOSED = -1016;
    static final int ALREADY_VERIFIED = -1202;
    static final int IDENTITY_REJECTED = -1203;
    static final int UNKNOWN_PRODUCT = -2001;
    static final int ACTIVATION_REQUIRED = -3001;
    static final int ACTIVATION_INVALID = -3002;
    static final int USER_NOT_EXIST = -30101;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern IDENTITY_NUMBER = Pattern.compile("\\d{17}[\\dXx]|\\d{15}");

    private static final class User {
        String channelId;
        String userId;
        String sdkOpenId;
        String accessToken;
        String createTime;
        boolean verified;
        final Map<String, Integer> parameters = new HashMap<>();
    }

    private final Gson gson = new Gson();
    private boolean activationRequired;
    private boolean registrationClosed;
    private final Set<String> activationCodes = new HashSet<>();
    private final Set<String> usedActivationCodes = new HashSet<>();
    private final Set<String> bannedUserIds = new HashSet<>();
    private final Map<String, Integer> defaultParameters = new HashMap<>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();

    private final Map<String, User> usersByChannelUser = new HashMap<>();
    private final Map<String, User> usersByOpenId = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> minorsLimits = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private long sequence;

    private HttpServer server;
    private String baseUrl;

    /** Reads the settings shipped with the stand-ins. */
    public GsdkServer() {
        JsonObject s = SdkSettings.read(SETTINGS_RESOURCE);
        activationRequired = s.has("activation_required") && s.get("activation_required").getAsBoolean();
        registrationClosed = s.has("registration_closed") && s.get("registration_closed").getAsBoolean();
        addStrings(activationCodes, s.getAsJsonArray("activation_codes"));
        addStrings(bannedUserIds, s.getAsJsonArray("banned_user_ids"));
        if (s.has("default_user_parameters")) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("default_user_parameters").entrySet()) {
                defaultParameters.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        if (s.has("goods")) {
            for (JsonElement g : s.getAsJsonArray("goods")) {
                goods.put(g.getAsJsonObject().get("productId").getAsString(), g.getAsJsonObject());
            }
        }
    }

    /**
     * Binds 127.0.0.1 on the given port (0: a free one) and returns the base URL,
     * "http://127.0.0.1:PORT/".
     */
    public synchronized String start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // Test hooks: change the settings at run time, read what the server recorded.

    public synchronized void setActivationRequired(boolean required) {
        activationRequired = required;
    }

    public synchronized void setRegistrationClosed(boolean closed) {
        registrationClosed = closed;
    }

    public synchronized void addActivationCode(String code) {
        activationCodes.add(code);
    }

    public synchronized void banUserId(String channelUserId) {
        bannedUserIds.add(channelUserId);
    }

    /** The sdk_open_id given to this channel user, or null before its first login. */
    public synchronized String sdkOpenIdOf(String channelId, String channelUserId) {
        User u = usersByChannelUser.get(channelId + ":" + channelUserId);
        return u == null ? null : u.sdkOpenId;
    }

    public synchronized boolean isTokenValid(String accessToken) {
        return usersByToken.containsKey(accessToken);
    }

    /** The recorded orders: the request fields plus order_id, price, currency_type, create_time. */
    public synchronized List<Map<String, String>> getOrders() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> o : orders) copy.add(new LinkedHashMap<>(o));
        return copy;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        String logId;
        synchronized (this) {
            logId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++sequence);
        }
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), p);
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream body = exchange.getRequestBody()) {
                    parseForm(new String(ByteStreamsKt.readBytes(body), UTF8), p);
                }
            }
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            synchronized (this) {
                answer = route(exchange.getRequestMethod() + " " + path, p, logId);
            }
            if (answer == null) {
                status = 404;
                answer = result(-404, "no such path: " + exchange.getRequestMethod() + " /" + path);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = result(-5000, "server error: " + e);
        }
        byte[] bytes = gson.toJson(answer).getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("x-tt-logid", logId);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject route(String key, Map<String, String> p, String logId) {
        switch (key) {
            case "POST gsdk/account/login": return login(p);
            case "POST gsdk/account/logout": return logout(p);
            case "POST gsdk/account/exchange_token": return exchangeToken(p);
            case "GET gsdk/account/query_open_id": return queryOpenId(p);
            case "POST gsdk/identity/verify": return verifyIdentity(p);
            case "POST gsdk/v2/payment/create_order": return createOrder(p);
            case "GET gsdk/payment/query_goods": return queryGoods(p);
            case "GET gsdk/payment/query_goods_with_activity": return queryGoodsWithActivity(p);
            case "GET gsdk/payment/minors": return getMinors(p);
            case "POST gsdk/payment/minors": return setMinors(p);
            case "GET gsdk/account/get_user_parameter": return userParameter(p, false, logId);
            case "POST gsdk/account/update_user_parameter": return userParameter(p, true, logId);
            default: return null;
        }
    }

    private JsonObject login(Map<String, String> p) {
        String channelId = p.get("channel_id");
        String userId;
        String channelToken;
        try {
            JsonObject data = JsonParser.parseString(p.get("data")).getAsJsonObject();
            userId = data.get("user_id").getAsString();
            channelToken = data.get("token").getAsString();
        } catch (RuntimeException e) {
            return result(PARAMS, "data must be a JSON object with user_id and token");
        }
        if (empty(channelId) || empty(userId) || empty(channelToken)) {
            return result(PARAMS, "channel_id, data.user_id and data.token are required");
        }
        if (bannedUserIds.contains(userId)) {
            return result(BANNED, "This account has been banned");
        }
        String channelKey = channelId + ":" + userId;
        User u = usersByChannelUser.get(channelKey);
        if (u == null) {
            if (registrationClosed) {
                return result(REGISTRATION_CLOSED, "Registration of new accounts is closed");
            }
            if (activationRequired) {
                String code = p.get("activation_code");
                if (empty(code)) {
                    return result(ACTIVATION_REQUIRED, "An activation code is required");
                }
                if (!activationCodes.contains(code)) {
                    return result(ACTIVATION_INVALID, "The activation code is invalid");
                }
                if (!usedActivationCodes.add(code)) {
                    return result(ACTIVATION_INVALID, "The activation code has already been used");
                }
            }
            u = new User();
            u.channelId = channelId;
            u.userId = userId;
            u.sdkOpenId = String.valueOf(UUID.nameUUIDFromBytes(channelKey.getBytes(UTF8)).getMostSignificantBits() & Long.MAX_VALUE);
            u.createTime = String.valueOf(System.currentTimeMillis() / 1000);
            usersByChannelUser.put(channelKey, u);
            usersByOpenId.put(u.sdkOpenId, u);
        }
        newToken(u);
        JsonObject d = new JsonObject();
        d.addProperty("sdk_open_id", u.sdkOpenId);
        d.addProperty("access_token", u.accessToken);
        d.addProperty("create_time", u.createTime);
        d.addProperty("is_verified", u.verified);
        d.addProperty("channel_uid", u.userId);
        return withData(result(OK, "success"), d);
    }

    private JsonObject logout(Map<String, String> p) {
        User u = usersByToken.remove(nonNull(p.get("token")));
        if (u == null) return result(BAD_TOKEN, "The access token is invalid or expired");
        u.accessToken = null;
        return result(OK, "success");
    }

    /** The code is a live access token; it is replaced by a fresh one. */
    private JsonObject exchangeToken(Map<String, String> p) {
        User u = usersByToken.get(nonNull(p.get("code")));
        if (u == null) return result(BAD_TOKEN, "The exchange code is invalid or expired");
        newToken(u);
        JsonObject d = new JsonObject();
        d.addProperty("sdkOpenId", u.sdkOpenId);
        d.addProperty("accessToken", u.accessToken);
        return withData(result(OK, "success"), d);
    }

    /** user_id is a channel user id of the caller's channel. */
    private JsonObject queryOpenId(Map<String, String> p) {
        User caller = usersByToken.get(nonNull(p.get("access_token")));
        if (caller == null) return result(BAD_TOKEN, "The access token is invalid or expired");
        User u = usersByChannelUser.get(caller.channelId + ":" + p.get("user_id"));
        if (u == null) return result(USER_NOT_EXIST, "No user with user_id " + p.get("user_id"));
        JsonObject d = new JsonObject();
        d.addProperty("sdk_open_id", u.sdkOpenId);
        return withData(result(OK, "success"), d);
    }

    private JsonObject verifyIdentity(Map<String, String> p) {
        User u = usersByOpenId.get(nonNull(p.get("sdk_open_id")));
        if (u == null) return result(USER_NOT_EXIST, "Unknown sdk_open_id");
        if (u.verified) return result(ALREADY_VERIFIED, "The identity is already verified");
        String idNumber = nonNull(p.get("identity_number"));
        if (empty(p.get("real_name")) || !IDENTITY_NUMBER.matcher(idNumber).matches()) {
            return result(IDENTITY_REJECTED, "The name or identity number is not valid");
        }
        u.verified = true;
        return result(OK, "success");
    }

    private JsonObject createOrder(Map<String, String> p) {
        if (!usersByOpenId.containsKey(nonNull(p.get("sdk_open_id")))) {
            return result(USER_NOT_EXIST, "Unknown sdk_open_id");
        }
        JsonObject product = goods.get(nonNull(p.get("product_id")));
        if (product == null) return result(UNKNOWN_PRODUCT, "Unknown product_id " + p.get("product_id"));
        Map<String, String> order = new LinkedHashMap<>(p);
        order.put("order_id", "GO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%08d", orders.size() + 1));
        order.put("price", product.get("price").getAsString());
        order.put("currency_type", product.get("currencyType").getAsString());
        order.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        orders.add(order);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"order_id", "product_id", "sdk_open_id", "price", "currency_type"}) {
            d.addProperty(k, order.get(k));
        }
        return withData(result(OK, "success"), d);
    }

    private JsonObject queryGoods(Map<String, String> p) {
        if (empty(p.get("channel_id"))) return result(PARAMS, "channel_id is required");
        JsonObject d = new JsonObject();
        d.add("goods", goodsList());
        return withData(result(OK, "success"), d);
    }

    private JsonObject queryGoodsWithActivity(Map<String, String> p) {
        if (!usersByOpenId.containsKey(nonNull(p.get("sdk_open_id")))) {
            return result(USER_NOT_EXIST, "Unknown sdk_open_id");
        }
        JsonObject d = new JsonObject();
        d.add("goods", goodsList());
        JsonObject answer = result(OK, "success");
        answer.add("rocketGoods", d);
        return answer;
    }

    private JsonObject getMinors(Map<String, String> p) {
        if (!usersByOpenId.containsKey(nonNull(p.get("sdk_open_id")))) {
            return result(USER_NOT_EXIST, "Unknown sdk_open_id");
        }
        String content = minorsLimits.get(p.get("sdk_open_id") + "|" + p.get("country") + "|" + p.get("server_id"));
        JsonObject answer = result(OK, "success");
        answer.addProperty("data", content == null ? "" : content);
        return answer;
    }

    private JsonObject setMinors(Map<String, String> p) {
        if (!usersByOpenId.containsKey(nonNull(p.get("sdk_open_id")))) {
            return result(USER_NOT_EXIST, "Unknown sdk_open_id");
        }
        if (p.get("content") == null) return result(PARAMS, "content is required");
        minorsLimits.put(p.get("sdk_open_id") + "|" + p.get("country") + "|" + p.get("server_id"), p.get("content"));
        JsonObject answer = result(OK, "success");
        answer.addProperty("data", "");
        return answer;
    }

    /** param_name names the parameter; an update sends its new integer value under that name. */
    private JsonObject userParameter(Map<String, String> p, boolean update, String logId) {
        JsonObject answer = userParameterAnswer(p, update);
        answer.addProperty("log_id", logId);
        return answer;
    }

    private JsonObject userParameterAnswer(Map<String, String> p, boolean update) {
        User u = usersByToken.get(nonNull(p.get("access_token")));
        if (u == null) return result(BAD_TOKEN, "The access token is invalid or expired");
        String name = p.get("param_name");
        if (empty(name)) return result(PARAMS, "param_name is required");
        if (update) {
            try {
                u.parameters.put(name, Integer.parseInt(nonNull(p.get(name)).trim()));
            } catch (NumberFormatException e) {
                return result(PARAMS, name + " must be an integer");
            }
        }
        Integer value = u.parameters.containsKey(name) ? u.parameters.get(name) : defaultParameters.get(name);
        if (value == null) return result(PARAMS, "Unknown parameter " + name);
        JsonObject d = new JsonObject();
        d.addProperty(name, value);
        return withData(result(OK, "success"), d);
    }

    private void newToken(User u) {
        if (u.accessToken != null) usersByToken.remove(u.accessToken);
        u.accessToken = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(u.accessToken, u);
    }

    private JsonArray goodsList() {
        JsonArray list = new JsonArray();
        for (JsonObject g : goods.values()) list.add(g.deepCopy());
        return list;
    }

    /** Both message spellings, since some response types read msg. */
    private static JsonObject result(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        return o;
    }

    private static JsonObject withData(JsonObject o, JsonObject data) {
        o.add("data", data);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static void addStrings(Set<String> into, JsonArray from) {
        if (from == null) return;
        for (JsonElement e : from) into.add(e.getAsString());
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (empty(text)) return;
        try {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
