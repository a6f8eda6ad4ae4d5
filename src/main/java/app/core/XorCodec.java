/*
 * Scrambles strings by XORing every UTF-8 byte with each key byte in turn; urlEncodeXor
 * URL-encodes first, so only ASCII bytes get scrambled.
 */
package app.core;

import java.net.URLEncoder;
import java.nio.charset.Charset;

public final class XorCodec {
    public static final Charset utf8Charset = Charset.forName("UTF-8");
    public static byte[] xorKey = "T#$".getBytes(utf8Charset);

    public static String xorDecode(String s) {
        if (s == null) {
            // Null input gives null output.
            return null;
        }
        byte[] bytes = s.getBytes(utf8Charset);
        int bytesLen = bytes.length;
        // XOR is order-independent and self-inverse, so each byte is in effect XORed with the XOR
        // of all key bytes, and running the loop twice on the same bytes restores them.
        for (int i = 0; i < bytesLen; i++) {
            byte[] key = xorKey;
            int keyLength = key.length;
            for (int j = 0; j < keyLength; j++) {
                bytes[i] = (byte) (key[j] ^ bytes[i]);
            }
        }
        // The bytes are rebuilt with the platform default charset, which on Android is UTF-8.
        return new String(bytes);
    }

    /**
     * Runs exactly the same loop as xorDecode, so the two transforms are identical.
     */
    public static String xorEncode(String s) {
        if (s == null) {
            return null;
        }
        byte[] bytes = s.getBytes(utf8Charset);
        int bytesLen = bytes.length;
        for (int i = 0; i < bytesLen; i++) {
            byte[] key = xorKey;
            int keyLength = key.length;
            for (int j = 0; j < keyLength; j++) {
                bytes[i] = (byte) (key[j] ^ bytes[i]);
            }
        }
        return new String(bytes);
    }

    public static String urlEncodeXor(String s) {
        if (s == null) {
            return null;
        }
        try {
            String encoded = URLEncoder.encode(s, "utf-8");
            byte[] bytes = encoded.getBytes(utf8Charset);
            int bytesLen = bytes.length;
            for (int i = 0; i < bytesLen; i++) {
                byte[] key = xorKey;
                int keyLength = key.length;
                for (int j = 0; j < keyLength; j++) {
                    bytes[i] = (byte) (key[j] ^ bytes[i]);
                }
            }
            return new String(bytes);
        } catch (Exception e) {
            // On an encoding failure the input is returned unscrambled.
            return s;
        }
    }
}
