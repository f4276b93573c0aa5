// Stand-in for the host SDK's user-type to platform-name mapping.
package g.tt_sdk_account;

public class LoginPlatformUtil {
    public static String getPlatformNameByUserType(int userType) {
        switch (userType) {
            case 1:
                return "guest";
            case 2:
                return "google";
            case 3:
                return "facebook";
            case 4:
                return "twitter";
            case 5:
                return "line";
            case 6:
                return "kakao";
            case 7:
                return "vk";
            case 8:
                return "apple";
            case 9:
                return "email";
            default:
                return "unknown";
        }
    }
}
