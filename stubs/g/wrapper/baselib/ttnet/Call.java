// Stand-in for the host SDK's HTTP client library (annotation-driven client).
package g.wrapper.baselib.ttnet;

/** A request; enqueue sends it on a background thread and calls back on the main looper. */
public interface Call<T> {
    void enqueue(Callback<T> callback);
}
