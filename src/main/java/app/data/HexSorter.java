/*
 * Sorts a list of strings in place by their value as base-16 integers; a null list or one with
 * fewer than two elements is left untouched.
 */
package app.data;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HexSorter {
    public static void sortHex(List<String> list) {
        if (list != null && list.size() > 1) {
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String left, String right) {
                    // If Integer.parseInt rejects either string, for example "zz" or a value
                    // beyond int range, the comparison returns 0, so that string ranks equal to
                    // its partner.
                    try {
                        int leftValue = Integer.parseInt(left, 16);
                        int rightValue = Integer.parseInt(right, 16);
                        if (leftValue < rightValue) {
                            return -1;
                        }
                        return leftValue == rightValue ? 0 : 1;
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
        }
    }
}
