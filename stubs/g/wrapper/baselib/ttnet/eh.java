// Stand-in for the host SDK's HTTP client library (annotation-driven client).
package g.wrapper.baselib.ttnet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The POST body is form-encoded (application/x-www-form-urlencoded). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface eh {
}
