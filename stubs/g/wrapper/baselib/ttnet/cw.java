// Stand-in for the host SDK's HTTP client library (annotation-driven client).
package g.wrapper.baselib.ttnet;

/** The same call under its short name: a(cz) is enqueue(Callback). */
public interface cw<T> extends Call<T> {
    void a(cz<T> callback);
}
