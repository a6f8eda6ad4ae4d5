/*
 * Converts a hex string into bytes, two characters per byte, case-insensitively.
 */
package oaid2;

import android.text.TextUtils;

import app.log2.LogUtil2;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class HexCodec {
    public static byte[] hexToBytes(String hexString) {

        if (TextUtils.isEmpty(hexString)) {
            return new byte[0];
        }

        hexString = hexString.toUpperCase(Locale.ENGLISH);

        // An odd trailing character is ignored, so "1aF" gives the single byte 0x1A.
        int len = hexString.length() / 2;

        byte[] result = new byte[len];

        try {
            byte[] achar = hexString.getBytes(StandardCharsets.UTF_8);

            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                // Each hex digit is decoded separately and the high digit is shifted left 4 bits,
                // so "FF" gives 15<<4 | 15 = 255, stored as (byte) -1.
                result[i] = (byte) (Byte.decode("0x" + new String(new byte[]{achar[pos]}, StandardCharsets.UTF_8)) << 4 | Byte.decode("0x" + new String(new byte[]{achar[pos + 1]}, StandardCharsets.UTF_8)));
            }
        } catch (NumberFormatException e) {
            LogUtil2.log(OaidUtils.TAG, "HexUtil hex string 2 byte: " + e.getClass().getSimpleName());
        } catch (Exception e) {
            LogUtil2.log(OaidUtils.TAG, "HexUtil hex string 2 byte: " + e.getMessage());
        }

        return result;
    }

}
