// Stand-in for the host SDK's HTTP client library (annotation-driven client).
package g.wrapper.baselib.ttnet;

import java.util.List;

/** The response under its short name: e() is isSuccessful, f() the body, d() the headers. */
public class dt<T> extends Response<T> {
    dt(int status, T body, List<dx> headers) {
        super(status, body, headers);
    }

    public boolean e() {
        return isSuccessful();
    }

    public T f() {
        return body();
    }

    public List<dx> d() {
        return headerList;
    }
}
