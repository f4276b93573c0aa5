// Stand-in for the host SDK's HTTP client library (annotation-driven client).
package g.wrapper.baselib.ttnet;

/** The header under its short name: a() is name(), b() is value(). */
public class dx extends Header {
    dx(String name, String value) {
        super(name, value);
    }

    public String a() {
        return name();
    }

    public String b() {
        return value();
    }
}
