// Stand-in for the host SDK's HTTP client library (annotation-driven client).
package g.wrapper.baselib.ttnet;

/** The callback under its short name: a(cw, dt) is the response, a(cw, Throwable) the failure. */
public interface cz<T> {
    void a(cw<T> call, dt<T> response);

    void a(cw<T> call, Throwable t);
}
