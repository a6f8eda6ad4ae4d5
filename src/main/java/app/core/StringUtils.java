/*
 * Null-tolerant helpers that convert between strings and UTF-8 bytes, compare strings with null
 * and empty treated alike, and parse hex text into bytes.
 */
package app.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public final class StringUtils {

    public static String getString(String str) {
        return str != null ? str : "";
    }

    public static String bytesToString(byte[] buff) throws UnsupportedEncodingException {
        return buff != null ? new String(buff, "utf-8") : null;
    }

    /**
     * Returns false when both are null or empty, otherwise true unless they are equal. For
     * example, null and "" give false, "" and "a" give true, and "a" and "a" give false.
     */
    public static boolean isChanged(String first, String second) {
        return TextUtils.isEmpty(first) && TextUtils.isEmpty(second) ? false : (TextUtils.isEmpty(first) || !first.equals(second)) && (TextUtils.isEmpty(second) || !second.equals(first));
    }

    public static byte[] bytesFromString(String str) throws UnsupportedEncodingException {
        return str != null ? str.getBytes("utf-8") : null;
    }

    public static byte[] bytesFromHexStr(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return null;
        } else {
            // Each byte takes two hex digits, in either case. A trailing odd digit is dropped,
            // since length / 2 rounds down.
            byte[] arr = new byte[hex.length() / 2];
            char[] hexStr = hex.toUpperCase().toCharArray();

            for (int i = 0; i < arr.length; ++i) {
                // The first digit of a pair is shifted into the high nibble and OR-ed with the
                // second: "1F" gives (1 << 4) | 15 = 31.
                byte low = (byte) ((byte) "0123456789ABCDEF".indexOf(hexStr[i * 2]) << 4);
                arr[i] = (byte) (low | (byte) "0123456789ABCDEF".indexOf(hexStr[i * 2 + 1]));
            }

            return arr;
        }
    }
}
