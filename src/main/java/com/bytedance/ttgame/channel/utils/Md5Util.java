/*
 * Computes an MD5 digest and writes it as a 32-character lowercase hex string, or returns null
 * when hashing fails.
 */
package com.bytedance.ttgame.channel.utils;

import java.security.MessageDigest;

public class Md5Util {
    private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * @brief 获取字符串的md5值
     * @param s
     *            字符串
     * @return md5值, 出错时为null
     */
    public static String hexDigest(String s) {
        // A null input throws inside the try and is caught, so the result stays null. The bytes
        // come from the platform default charset.
        String strDigest = null;
        try {
            strDigest = hexDigest(s.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDigest;
    }

    public static String hexDigest(byte[] bytes) {
        String strDigest = null;
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(bytes);
            byte[] md = mdTemp.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                // Masking after the shift drops the sign-extended bits, so byte 0xA7 becomes "a7",
                // high nibble first.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            strDigest = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDigest;
    }
}
