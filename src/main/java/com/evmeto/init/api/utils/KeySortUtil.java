/*
 * Sorts a list of hexadecimal strings in place by numeric value, so "A", "10", "9" become "9",
 * "A", "10"; null or single-element lists are left untouched.
 */
package com.evmeto.init.api.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按十六进制数值对key进行升序排序
 */
public class KeySortUtil {
    public static void sortHexStrings(List<String> hexStrings) {
        if (hexStrings != null && hexStrings.size() > 1) {
            Collections.sort(hexStrings, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return this.compareHex((String) o1, (String) o2);
                }

                public int compareHex(String hex1, String hex2) {
                    // Each string must parse as a base-16 int; any other text, or a value above
                    // 7FFFFFFF, throws NumberFormatException and aborts the sort.
                    int num1 = Integer.parseInt(hex1, 16);
                    int num2 = Integer.parseInt(hex2, 16);
                    return num1 < num2 ? -1 : (num1 == num2 ? 0 : 1);
                }
            });
        }
    }
}
