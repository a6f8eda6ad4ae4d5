/*
 * Serializes a value to JSON bytes with fastjson and wraps them in an okhttp3 RequestBody typed
 * application/json; charset=UTF-8. CustomFastJsonConverterFactory creates it with its serialize
 * config and serializer features.
 */
package com.evmeto.sdk.net2.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evmeto.sdk.net2.retrofit.Converter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 自定义的api请求json数据转换器
 */
final class FastJsonOKRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;
    private String label;

    /**
     * Convert a value to a RequestBody.
     */
    @Override
    public RequestBody convert(T value) throws IOException {
        return toRequestBody(value);
    }

    /**
     * The factory passes its serializerFeatures array straight into the varargs, so a null array
     * arrives as null, while a call with no features at all gives an empty array.
     */
    FastJsonOKRequestBodyConverter(final SerializeConfig serializeConfig, final SerializerFeature... serializerFeatures) {
        this.serializeConfig = serializeConfig;
        this.serializerFeatures = serializerFeatures;
        this.label = label;
    }

    /**
     * The null checks pick the toJSONBytes overload, leaving fastjson defaults for any missing
     * setting.
     */
    public RequestBody toRequestBody(T t) throws IOException {
        byte[] bytes;
        if (serializeConfig != null) {
            if (serializerFeatures != null) {
                bytes = JSON.toJSONBytes(t, serializeConfig, serializerFeatures);
            } else {
                bytes = JSON.toJSONBytes(t, serializeConfig);
            }
        } else {
            if (serializerFeatures != null) {
                bytes = JSON.toJSONBytes(t, serializerFeatures);
            } else {
                bytes = JSON.toJSONBytes(t);
            }
        }
        return RequestBody.create(JSON_MEDIA_TYPE, bytes);
    }
}
