/*
 * Null-safe text checks: emptiness of a String, and equality of content between any two
 * CharSequences.
 */
package com.evmeto.init.common.utils;

public class TextUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isSameText(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }

        if (cs1 == null || cs2 == null) {
            return false;
        }

        int length1 = cs1.length();
        int length2 = cs2.length();

        // Equal lengths are compared with equals when both are Strings, otherwise char by char, so
        // a StringBuilder holding "ab" matches the String "ab".
        if (length1 == length2) {
            if (cs1 instanceof String && cs2 instanceof String) {
                return cs1.equals(cs2);
            }
            int i = 0;
            while (i < length1) {
                if (cs1.charAt(i) != cs2.charAt(i)) {
                    return false;
                }
                i++;
            }
            return true;
        }

        return false;
    }

}
