// Stand-in for the host SDK's account debug logger under its short name (logs through AccountLog).
package g.tt_sdk_account;

public class tg {
    public static void d(String tag, String message) {
        AccountLog.d(tag, message);
    }

    /** The message is a String.format pattern for args. */
    public static void d(String tag, String format, Object... args) {
        String message;
        try {
            message = String.format(format, args);
        } catch (RuntimeException e) {
            message = format;
        }
        AccountLog.d(tag, message);
    }
}
