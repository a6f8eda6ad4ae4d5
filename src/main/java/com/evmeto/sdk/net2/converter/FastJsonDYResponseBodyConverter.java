/*
 * Turns a dyhttp response body into the call's declared type with fastjson. With code key
 * "no_code" the whole text is parsed. Otherwise the text is read as an envelope whose code field
 * must be 0, and only its data field is parsed, while a non-zero code becomes a ServerException. A
 * String target gets the raw text, and a CacheResult<X> target is parsed as X and wrapped. Any
 * other failure is rethrown as TransformException, and the body is closed on every path inside the
 * try.
 */
package com.evmeto.sdk.net2.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evmeto.sdk.net.cache.CacheResult;
import com.evmeto.sdk.net.converter.FastJsonConfigProvider;
import com.evmeto.sdk.net.exceptions.ServerException;
import com.evmeto.sdk.net.exceptions.TransformException;
import com.evmeto.sdk.net2.dyhttp.ResponseBody;
import com.evmeto.sdk.net2.retrofit.Converter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 自定义的api请求json数据转换器
 */
final class FastJsonDYResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final Feature[] DEFAULT_FEATURES = new Feature[0];

    private static final String MSG_KEY = "msg";
    /**
     * DataKey
     */
    private static final String DATA_KEY = "data";

    private Type type;
    /**
     * Name of the envelope field holding the error code, or "no_code" to skip the envelope.
     */
    private String codeKey;
    private Feature[] features;


    /**
     * Convert a ResponseBody to the target type.
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    FastJsonDYResponseBodyConverter(Type type, String codeKey, Feature... features) {
        this.type = type;
        this.features = features;
        this.codeKey = codeKey;
    }


    /**
     * True only for a parameterized CacheResult such as CacheResult<User>; a raw CacheResult is
     * not a ParameterizedType and is parsed like any other class.
     */
    private boolean isCacheResultType(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType cacheType = (ParameterizedType) type;
        return cacheType.getRawType() == CacheResult.class;
    }

    public T parseBody(ResponseBody body) throws IOException {
        // A null body yields null without reading anything.
        if (body == null) return null;

        // This read happens before the try, so an IOException here propagates as is rather than as
        // a TransformException.
        String textBody = body.string();

        try {
            // The comparison ignores case, so "NO_CODE" also skips the envelope.
            if ("no_code".equalsIgnoreCase(codeKey)) {
                if (type == String.class) {
                    return (T) textBody;
                }
                if (!isCacheResultType(type)) {
                    return JSON.parseObject(
                            textBody,
                            type,
                            FastJsonConfigProvider.getParserConfig(),
                            JSON.DEFAULT_PARSER_FEATURE,
                            features != null ? features : DEFAULT_FEATURES);
                } else {
                    // 对于CacheResult类型缓存结果默认返回false
                    Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
                    // actualTypeArguments[0] is the X in CacheResult<X>; for CacheResult<User> the
                    // text is parsed as User.
                    T t = JSON.parseObject(
                            textBody,
                            actualTypeArguments[0],
                            FastJsonConfigProvider.getParserConfig(),
                            JSON.DEFAULT_PARSER_FEATURE,
                            features != null ? features : DEFAULT_FEATURES);
                    return (T) new CacheResult(false, t);
                }
            }

            // Example with codeKey "error": {"error":0,"data":{...}} goes on to parse data, while
            // {"error":1001,"msg":"busy"} throws ServerException(1001, "busy"). A missing or
            // non-integer code field makes getInt throw, which ends as a TransformException.
            JSONObject jo = new JSONObject(textBody);
            int errCode = jo.getInt(codeKey);
            if (errCode != 0) {
                String exception;
                // msg is preferred and data is the fallback; if neither exists, getString throws
                // and the caller sees a TransformException instead.
                if (jo.has(MSG_KEY)) {
                    exception = jo.getString(MSG_KEY);
                } else {
                    exception = jo.getString(DATA_KEY);
                }

                throw new ServerException(errCode, exception);
            }

            // data is taken as text and parsed a second time by fastjson below.
            String data = jo.getString(DATA_KEY);

            if (type == String.class) {
                return (T) data;
            }

            if (!isCacheResultType(type)) {
                return JSON.parseObject(
                        data,
                        type,
                        FastJsonConfigProvider.getParserConfig(),
                        JSON.DEFAULT_PARSER_FEATURE,
                        features != null ? features : DEFAULT_FEATURES);
            } else {
                // 对于CacheResult类型缓存结果默认返回false
                Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
                T t = JSON.parseObject(
                        data,
                        actualTypeArguments[0],
                        FastJsonConfigProvider.getParserConfig(),
                        JSON.DEFAULT_PARSER_FEATURE,
                        features != null ? features : DEFAULT_FEATURES);
                return (T) new CacheResult(false, t);
            }
        } catch (Throwable e) {
            // ServerException passes through unchanged so callers can read the server's code.
            if (e instanceof ServerException) {
                throw (ServerException) e;
            } else {
                throw new TransformException(e.getMessage(), e.getCause());
            }
        } finally {
            body.close();
        }
    }
}
