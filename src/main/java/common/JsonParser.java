/*
 * Parses JSON into the given Type with fastjson, returning null instead of throwing when parsing
 * fails.
 */
package common;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

public class JsonParser {
    public JsonParser() {
    }

    public static <T> T parse(String json, Type type) {
        Object result = null;

        try {
            result = JSON.parseObject(json, type);
        } catch (Exception e) {
        }

        return (T) result;
    }
}
