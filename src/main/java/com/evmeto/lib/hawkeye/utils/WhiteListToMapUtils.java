/*
 * Parses text such as "a:1,b:2" into a map of {a=1, b=2}.
 */
package com.evmeto.lib.hawkeye.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WhiteListToMapUtils {
    public static Map<String, Integer> getMap(String resp) {
        Map<String, Integer> mMap = new HashMap<>();
        if (!TextUtils.isEmpty(resp)) {
            String[] items = resp.split(",");
            for (String item : items) {
                String[] mList = item.split(":");
                // Items that don't split into exactly two parts on ':' are skipped, as are
                // non-integer values. A repeated key keeps its last value, and null or empty input
                // gives an empty map.
                if (mList.length == 2) {
                    try {
                        mMap.put(mList[0], Integer.valueOf(mList[1]));
                    } catch (NumberFormatException ignore) {
                        //ignore
                    }
                }
            }
        }
        return mMap;
    }
}
