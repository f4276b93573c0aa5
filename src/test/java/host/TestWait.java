/*
 * Polls a condition on the test thread, draining the paused main looper between checks so
 * callbacks posted from network threads run; it fails after about ten seconds.
 */
package host;

import static org.junit.Assert.fail;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Runs the paused main looper until a condition holds: network answers arrive from other threads. */
public final class TestWait {

    private TestWait() {
    }

    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // fail throws an AssertionError, which is not an Exception, so it passes through
            // unwrapped; only errors thrown by the condition itself or by sleep are wrapped.
            throw new AssertionError(e);
        }
        // One last drain runs anything posted by the callback that made the condition true.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
