// Stand-in for the host SDK's HTTP client library (annotation-driven client).
package g.wrapper.baselib.ttnet;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import kotlin.io.ByteStreamsKt;

/**
 * The network service the host registers as IRetrofitService. create(Api.class) returns a proxy
 * whose methods return a call (cw, also a Call): it sends real HTTP on a background thread, parses
 * the JSON body with Gson into the declared type argument and calls back on the main looper.
 */
public class HttpRetrofitService implements IRetrofitService {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ttnet-call");
            t.setDaemon(true);
            return t;
        }
    });

    public HttpRetrofitService() {
    }

    @Override
    public IRetrofit createNewRetrofit(final String baseUrl) {
        return new IRetrofit() {
            @Override
            public <T> T create(Class<T> service) {
                return service.cast(Proxy.newProxyInstance(service.getClassLoader(),
                        new Class<?>[]{service}, new ApiHandler(baseUrl)));
            }
        };
    }

    private static final class ApiHandler implements InvocationHandler {
        private final String baseUrl;

        ApiHandler(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(method.getName())) return proxy == args[0];
                if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
                return "ApiProxy(" + baseUrl + ")";
            }
            ei get = method.getAnnotation(ei.class);
            eu post = method.getAnnotation(eu.class);
            if (get == null && post == null) {
                throw new IllegalArgumentException(method + " has no @ei or @eu path");
            }
            StringBuilder query = new StringBuilder();
            StringBuilder form = new StringBuilder();
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation a : annotations[i]) {
                    if (a instanceof fa) {
                        add(query, ((fa) a).a(), args[i]);
                    } else if (a instanceof fb) {
                        addAll(query, (Map<?, ?>) args[i]);
                    } else if (a instanceof ef) {
                        add(form, ((ef) a).a(), args[i]);
                    } else if (a instanceof eg) {
                        addAll(form, (Map<?, ?>) args[i]);
                    }
                }
            }
            String url = join(baseUrl, get != null ? get.a() : post.a());
            if (query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            Type returnType = method.getGenericReturnType();
            Type bodyType = returnType instanceof ParameterizedType
                    ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
            return new HttpCall<Object>(get != null ? "GET" : "POST", url,
                    post != null ? form.toString() : null, bodyType);
        }

        private static String join(String base, String path) {
            String b = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
            return b + "/" + (path.startsWith("/") ? path.substring(1) : path);
        }

        private static void addAll(StringBuilder out, Map<?, ?> map) {
            if (map == null) return;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                add(out, String.valueOf(e.getKey()), e.getValue());
            }
        }

        /** Null values are left out. */
        private static void add(StringBuilder out, String name, Object value) {
            if (value == null) return;
            try {
                if (out.length() > 0) out.append('&');
                out.append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One request; each enqueue sends it again. Serves both the cw and the Call name. */
    private static final class HttpCall<T> implements cw<T> {
        private final String httpMethod;
        private final String url;
        private final String form;
        private final Type bodyType;

        HttpCall(String httpMethod, String url, String form, Type bodyType) {
            this.httpMethod = httpMethod;
            this.url = url;
            this.form = form;
            this.bodyType = bodyType;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            a(new cz<T>() {
                @Override
                public void a(cw<T> call, dt<T> response) {
                    callback.onResponse(call, response);
                }

                @Override
                public void a(cw<T> call, Throwable t) {
                    callback.onFailure(call, t);
                }
            });
        }

        @Override
        public void a(final cz<T> callback) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    dt<T> response = null;
                    Throwable error = null;
                    try {
                        response = execute();
                    } catch (Throwable t) {
                        error = t;
                    }
                    final dt<T> r = response;
                    final Throwable e = error;
                    onMainLooper(new Runnable() {
                        @Override
                        public void run() {
                            if (e != null) {
                                callback.a(HttpCall.this, e);
                            } else {
                                callback.a(HttpCall.this, r);
                            }
                        }
                    });
                }
            });
        }

        private dt<T> execute() throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod(httpMethod);
                conn.setRequestProperty("Accept", "application/json");
                if (form != null) {
                    byte[] bytes = form.getBytes(UTF8);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(bytes.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(bytes);
                    out.close();
                }
                int status = conn.getResponseCode();
                List<dx> headers = new ArrayList<dx>();
                for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                    if (h.getKey() == null) continue; // the status line
                    for (String value : h.getValue()) {
                        headers.add(new dx(h.getKey().toLowerCase(Locale.ROOT), value));
                    }
                }
                String text;
                try (InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                    text = in == null ? "" : new String(ByteStreamsKt.readBytes(in), UTF8);
                }
                boolean ok = status >= 200 && status < 300;
                T body = null;
                if (!text.trim().isEmpty()) {
                    try {
                        body = GSON.fromJson(text, bodyType);
                    } catch (RuntimeException e) {
                        // An unreadable 2xx body is a failure; other statuses just have no body.
                        if (ok) throw new IOException("unreadable response body: " + e.getMessage(), e);
                    }
                }
                return new dt<T>(status, body, headers);
            } finally {
                conn.disconnect();
            }
        }
    }

    /** Posts to the main looper; without one (a plain JVM) runs on the calling thread. */
    private static void onMainLooper(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }
}
