// Stand-in for the host SDK's HTTP client library (annotation-driven client).
package g.wrapper.baselib.ttnet;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    /** Transport error (connection refused, I/O) or an unreadable 2xx body. */
    void onFailure(Call<T> call, Throwable t);
}
