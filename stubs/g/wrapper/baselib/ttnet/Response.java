// Stand-in for the host SDK's HTTP client library (annotation-driven client).
package g.wrapper.baselib.ttnet;

import java.util.ArrayList;
import java.util.List;

/** An HTTP answer: status, headers and the parsed body. Every instance is a dt. */
public class Response<T> {
    private final int status;
    private final T body;
    final List<dx> headerList;

    Response(int status, T body, List<dx> headers) {
        this.status = status;
        this.body = body;
        this.headerList = headers;
    }

    public T body() {
        return body;
    }

    public List<Header> headers() {
        return new ArrayList<Header>(headerList);
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }
}
