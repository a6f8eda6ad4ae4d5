/*
 * Builds fastjson strings from a map or from alternating key and value arguments, returning an
 * empty string for empty input.
 */
package json;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 把键值对转换为 json 字符串
 */
public class JsonUtils {

    /**
     * 参数按 key、value 交替传入，奇数位为 key，偶数位为 value
     */
    public static String toJson(String... values) {
        if (values == null || values.length == 0)
            return "";
        String key = "";
        Map<String, String> map = new HashMap<>();
        // Odd positions set the key and even ones store it, so ("a","1","b") gives {"a":"1"}, and
        // a repeated key keeps its last value.
        for (int i = 1; i <= values.length; i++) {
            if (i % 2 == 1) {
                key = values[i - 1];
            } else {
                map.put(key, values[i - 1]);
            }
        }
        return JSON.toJSONString(map);
    }

    public static String toJson(Map map) {
        if (map == null || map.size() == 0)
            return "";
        return JSON.toJSONString(map);
    }
}
