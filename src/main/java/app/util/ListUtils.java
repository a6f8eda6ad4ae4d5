/*
 * Null-tolerant List helpers where null counts as empty, plus conversion to a String array and a
 * merge that skips items already present.
 */
package app.util;

import java.util.List;

public class ListUtils {
    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean isNotEmpty(List<T> list) {
        return !isEmpty(list);
    }

    public static String[] toStringArray(List<String> list) {
        if (isEmpty(list)) {
            return new String[0];
        }
        String[] array = new String[list.size()];
        list.toArray(array);
        return array;
    }

    /**
     * Adds source items in order when target.contains finds no equal item, so [a, a, b] into [b]
     * gives [b, a]; a null list on either side does nothing.
     */
    public static <T> void addAllUnique(List<T> source, List<T> target) throws NullPointerException {
        if (source == null || target == null) {
            return;
        }
        for (T item : source) {
            if (!target.contains(item)) {
                target.add(item);
            }
        }
    }
}
