package app.util2;

import app.util.Md5Utils;

/**
 * Encodes a string to the hex text of its MD5 digest.
 */
public class StringEncoder {

    public static String encode(String text) {
        return Md5Utils.md5(text == null ? "" : text);
    }
}
