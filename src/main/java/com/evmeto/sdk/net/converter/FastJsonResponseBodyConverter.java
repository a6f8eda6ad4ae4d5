/*
 * Retrofit converter that parses a response body into the requested type with fastjson. When
 * codeKey is "no_code" the whole body is the payload; otherwise the body must be a JSON object
 * whose codeKey integer is 0, and its "data" value is parsed. A nonzero code raises
 * ServerException; a requested CacheResult<X> is parsed as X and wrapped; String returns text
 * unparsed. Other failures become TransformException, and the body is closed in every case.
 */
package com.evmeto.sdk.net.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evmeto.sdk.net.cache.CacheResult;
import com.evmeto.sdk.net.exceptions.ServerException;
import com.evmeto.sdk.net.exceptions.TransformException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    /**
     * Passed instead of a null features array so the varargs call always receives an array.
     */
    private static final Feature[] EMPTY_FEATURES = new Feature[0];

    private Type javaType;
    private Feature[] features;
    private String codeKey;

    private static final String DATA_KEY = "data";

    private static final String MSG_KEY = "msg";

    FastJsonResponseBodyConverter(Type type, String codeKey, Feature... features) {
        this.javaType = type;
        this.features = features;
        this.codeKey = codeKey;
    }

    /**
     * True only for a parameterized CacheResult<X>; a raw CacheResult type falls through to direct
     * parsing.
     */
    private boolean isCacheResultType(Type type) {
        if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            return rawType == CacheResult.class;
        }
        return false;
    }

    public T parseBody(ResponseBody value) throws IOException {
        if (null == value) {
            return null;
        }
        String jsonStr = value.string();
        JSONObject jsonObject;
        try {
            // Compared ignoring case, so "NO_CODE" also skips the code envelope.
            if ("no_code".equalsIgnoreCase(codeKey)) {
                if (javaType == String.class) {
                    return (T) jsonStr;
                }
                if (isCacheResultType(javaType)) {
                    // Example: for CacheResult<User> the JSON is parsed as User and wrapped as new
                    // CacheResult(false, user).
                    Type type = ((ParameterizedType) javaType).getActualTypeArguments()[0];
                    T data = JSON.parseObject(jsonStr, type, FastJsonConfigProvider.getParserConfig(), JSON.DEFAULT_PARSER_FEATURE, features != null ? features : EMPTY_FEATURES);
                    CacheResult cacheResult = new CacheResult(false, data);
                    return (T) cacheResult;
                } else {
                    return JSON.parseObject(jsonStr, javaType, FastJsonConfigProvider.getParserConfig(), JSON.DEFAULT_PARSER_FEATURE, features != null ? features : EMPTY_FEATURES);
                }
            } else {
                jsonObject = new JSONObject(jsonStr);
                // A missing or non-numeric code key throws JSONException, which ends up as
                // TransformException.
                int code = jsonObject.getInt(codeKey);
                if (code != 0) {
                    // msg falls back to the data field; if neither exists, getString throws and a
                    // TransformException replaces the ServerException.
                    String msg = jsonObject.has(MSG_KEY) ? jsonObject.getString(MSG_KEY) : jsonObject.getString(DATA_KEY);
                    String data = jsonObject.optString(DATA_KEY);
                    throw new ServerException(code, msg, data);
                } else {
                    // Android's getString coerces non-string values, so a nested object arrives as
                    // JSON text for fastjson to parse.
                    String data = jsonObject.getString(DATA_KEY);
                    if (javaType == String.class) {
                        return (T) data;
                    }
                    if (isCacheResultType(javaType)) {
                        Type type = ((ParameterizedType) javaType).getActualTypeArguments()[0];
                        T result = JSON.parseObject(data, type, FastJsonConfigProvider.getParserConfig(), JSON.DEFAULT_PARSER_FEATURE, features != null ? features : EMPTY_FEATURES);
                        CacheResult cacheResult = new CacheResult(false, result);
                        return (T) cacheResult;
                    } else {
                        return JSON.parseObject(data, javaType, FastJsonConfigProvider.getParserConfig(), JSON.DEFAULT_PARSER_FEATURE, features != null ? features : EMPTY_FEATURES);
                    }
                }
            }
        } catch (Throwable e) {
            // ServerException passes through unchanged so subscribers keep its code; the wrapper
            // receives e's message and e's own cause, not e.
            if (e instanceof ServerException) {
                throw (ServerException) e;
            } else {
                throw new TransformException(e.getMessage(), e.getCause());
            }
        } finally {
            value.close();
        }
    }


    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        return parseBody(responseBody);
    }
}
