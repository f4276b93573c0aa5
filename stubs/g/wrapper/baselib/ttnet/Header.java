// Stand-in for the host SDK's HTTP client library (annotation-driven client).
package g.wrapper.baselib.ttnet;

/** One response header. Names are lower case (as HTTP/2 sends them). Every instance is a dx. */
public class Header {
    private final String name;
    private final String value;

    Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }
}
