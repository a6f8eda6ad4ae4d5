/*
 * String and byte helpers: hex conversion both ways, narrowing chars to bytes, lenient int parsing
 * and a comparison that tolerates null.
 */
package app.core;

import android.text.TextUtils;

import java.util.Locale;

public final class TextUtil {
    public static byte[] hexToBytes(String hex) {
        // Reads two uppercase hex digits per byte, so "1F" gives 0x1F; an odd trailing digit is
        // ignored and null input throws.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        char[] chars = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            int high = (byte) "0123456789ABCDEF".indexOf(chars[pos]) << 4;
            int low = (byte) "0123456789ABCDEF".indexOf(chars[pos + 1]);
            bytes[i] = (byte) (((byte) high) | low);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase digits, with a leading zero below 16, so 10 gives "0A";
        // the initial capacity only sizes the buffer.
        StringBuffer buff = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() < 2) {
                buff.append(0);
            }
            buff.append(hex.toUpperCase(Locale.getDefault()));
        }
        return buff.toString();
    }

    public static byte[] stringToBytes(String str) {
        byte[] bytes = new byte[str.length()];
        char[] chars = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            // Keeps the low 8 bits of each char, so ASCII is unchanged and wider chars lose their
            // high bits.
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    public static int parseIntOrDefault(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            // Null, empty or non-numeric input all give -1, which cannot be told apart from a
            // parsed -1.
            return -1;
        }
    }

    public static boolean isDifferent(String first, String second) {
        // Null and empty count as equal, so (null, "") is not different while ("a", null) is.
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
            return false;
        }
        if (first != null && first.equals(second)) {
            return false;
        }
        if (second == null || !second.equals(first)) {
            return true;
        }
        return false;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
