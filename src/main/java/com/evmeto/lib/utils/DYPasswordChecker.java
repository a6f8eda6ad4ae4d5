/*
 * Grades a password as low, medium or high strength from its length and from how many of three
 * character classes it uses: ASCII digits, ASCII letters and everything else. buildCharTypeFlags
 * sets one mask bit for each class it finds, scanning with containsCharType and getCharType.
 * bitCount turns the mask into a count from 0 to 3, and getPasswordLevel combines that count with
 * the length band. Null or empty input returns "" instead of a level.
 */
package com.evmeto.lib.utils;

import android.text.TextUtils;

public class DYPasswordChecker {

    /**
     * 密码强度类别
     */
    public final static String LEVEL_LOW = "10";//弱
    public final static String LEVEL_MEDIUM = "20";//中
    public final static String LEVEL_HIGH = "30";//强

    //字符类型
    private static final int CHAR_DIGIT = 1;
    private static final int CHAR_LETTER = 2;
    private static final int CHAR_SYMBOL = 3;

    //字符组合掩码
    private static final int FLAG_DIGIT = 0x01;
    /**
     * The three masks are separate bits (0, 4 and 8), so counting set bits gives the number of
     * classes present.
     */
    private static final int FLAG_LETTER = 0x10;
    private static final int FLAG_SYMBOL = 0x100;

    /**
     * 获取密码强度等级
     */
    public static String getPasswordLevel(String password) {
        if (TextUtils.isEmpty(password)) {
            return "";
        }

        int pwdLength = password.length();
        // charTypeCount holds the count of character types, 0 to 3, not the mask itself.
        int charTypeCount = countCharTypes(password);

        // Length counts UTF-16 chars. Under 6 is low; 6–8 needs all three classes for medium, e.g.
        // "Abc123!!"; 9–15 is medium with two or more classes; only 16–25 with all three classes
        // is high.
        if (pwdLength < 6) {
            return LEVEL_LOW;
        } else if (pwdLength >= 6 && pwdLength <= 8) {
            if (charTypeCount == 3) {//含数字、字母（大小写）、字符
                return LEVEL_MEDIUM;
            } else {
                return LEVEL_LOW;
            }
        } else if (pwdLength >= 9 && pwdLength <= 10) {
            // The count is at least 1 here because every character falls into some class, so the
            // else branch covers two and three classes.
            if (charTypeCount == 1) {//仅一种字符类型
                return LEVEL_LOW;
            } else {
                return LEVEL_MEDIUM;
            }
        } else if (pwdLength >= 11 && pwdLength <= 15) {
            if (charTypeCount == 1) {//仅一种字符类型
                return LEVEL_LOW;
            } else {
                return LEVEL_MEDIUM;
            }
        } else if (pwdLength >= 16 && pwdLength <= 25) {
            if (charTypeCount == 1) {//仅一种字符类型
                return LEVEL_LOW;
            } else if (charTypeCount == 2) {//两种字符类型
                return LEVEL_MEDIUM;
            } else {
                return LEVEL_HIGH;
            }
        } else {
            // Passwords longer than 25 characters also land here and are graded low.
            return LEVEL_LOW;
        }
    }

    /**
     * 获取包含的字符类型数量
     */
    private static int countCharTypes(String s) {
        int flags= buildCharTypeFlags(s);
        return bitCount(flags);
    }

    /**
     * 构建字符类型的组合掩码
     */
    private static int buildCharTypeFlags(String s) {
        int flags = 0;
        if (containsDigit(s)) {
            flags = flags | FLAG_DIGIT;
        }

        if (containsLetter(s)) {
            flags = flags | FLAG_LETTER;
        }

        if (containsSymbol(s)) {
            flags = flags | FLAG_SYMBOL;
        }
        return flags;
    }

    /**
     * 是否包含该类型的字符
     */
    private static boolean containsCharType(String s, int type) {
        if (s == null || s.length() <= 0) {
            return false;
        }
        // The scan stops at the first match, but the three contains checks can each walk the whole
        // string.
        char[] cs = s.toCharArray();
        for (char c : cs) {
            if (getCharType(c) == type) {
                return true;
            }
        }
        return false;
    }

    //是否包含数字
    private static boolean containsDigit(String s) {
        if (containsCharType(s, CHAR_DIGIT)) {
            return true;
        }
        return false;
    }

    //是否包含字母
    private static boolean containsLetter(String s) {
        if (containsCharType(s, CHAR_LETTER)) {
            return true;
        }
        return false;
    }

    //是否包含其他字符
    private static boolean containsSymbol(String s) {
        if (containsCharType(s, CHAR_SYMBOL)) {
            return true;
        }
        return false;
    }

    /**
     * 获取字符类型
     */
    private static int getCharType(char c) {
        // Only ASCII digits and letters are matched, so spaces and non-ASCII letters such as
        // accented or CJK characters count as symbols.
        if (c >= '0' && c <= '9') {
            return CHAR_DIGIT;
        } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return CHAR_LETTER;
        } else {
            return CHAR_SYMBOL;
        }
    }

    /**
     * 获取整型数的二进制中1的个数
     */
    private static int bitCount(int v) {

        int count = 0;
        while (v != 0) {
            // Each pass clears the lowest set bit, so the loop runs once per set bit; e.g. 0x110
            // becomes 0x100, then 0, giving 2.
            v = v & (v - 1);
            count++;
        }
        return count;
    }
}
