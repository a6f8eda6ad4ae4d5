/*
 * Static list helpers that treat null and empty lists alike; conversion and emptiness checks go
 * through isListEmpty, while addAllMissing merges by equals.
 */
package com.evmeto.lib.utils;

import java.util.List;

public class DYListUtils {

    private DYListUtils() {
    }

    /**
     * 将原集合中比目标集合多的部分加入到目标集合中
     * 即将源集合补齐到目标集合中
     * 相等的则跳过
     *
     * @param source 源集合
     * @param target 要补齐的目标集合
     */
    public static <T> void addAllMissing(List<T> source, List<T> target) throws NullPointerException {
        if (source == null || target == null)
            return;

        for (T t : source) {
            // contains compares with equals and target grows during the loop, so source duplicates
            // are added once: merging [a,b,b] into [a] gives [a,b].
            if (!target.contains(t))
                target.add(t);
        }
    }

    /**
     * 将 String 类型的集合转换为 String 类型的数组型
     */
    public static String[] toStringArray(List<String> value) {
        if (isListEmpty(value))
            return new String[0];

        String[] arrays = new String[value.size()];
        value.toArray(arrays);
        return arrays;
    }

    /**
     * 判断集合是否为空
     */
    public static <T> boolean isListEmpty(List<T> value) {
        return value == null || value.isEmpty();
    }

    public static <T> boolean isListNotEmpty(List<T> value) {
        return !isListEmpty(value);
    }
}
