package com.bytedance.ttgame.channel.account;

public class ChannelLoginErrorCode {
    public static final int BANNED = -1011; //Banned
    public static final int REGISTRATION_RESTRICTIONS = -1016; //Registration restriction

    public static final int SECURITY_ERROR_CODE = -4001;

    /**
     * These -3000 and -109800 values are the same as ErrorConstants.ERROR_NETWORK and
     * ErrorConstants.NOT_LOGIN.
     */
    public static final int NETWORK_ERROR_CODE = -3000; // Network error
    public static final int ACTIVATE_ERROR_CODE = -3001; //Activation failed
    public static final int NOT_LOGING = -109800; //Not logged in
    public static final int CAN_NOT_AUTO_LOGIN_CODE = -16000; //you are not allowed to automatically log in

    /**
     * Only BANNED and REGISTRATION_RESTRICTIONS need a dialog. Every other code returns false,
     * unknown codes included.
     */
    public static boolean isFailNeedDialog(int errorCode) {
        switch (errorCode) {
            case BANNED:
            case REGISTRATION_RESTRICTIONS:
                return true;
        }

        return false;
    }
}
