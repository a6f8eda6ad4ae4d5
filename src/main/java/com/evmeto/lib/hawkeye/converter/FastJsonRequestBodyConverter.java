/*
 * Serializes an outgoing Retrofit request object into a JSON request body with fastjson, applying
 * the serializer config and feature flags given to the constructor; convert simply delegates to
 * toRequestBody.
 */
package com.evmeto.lib.hawkeye.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    /**
     * Every body this converter builds carries this JSON UTF-8 content type, shared by all
     * instances.
     */
    private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    private SerializerFeature[] serializerFeatures;
    private SerializeConfig serializeConfig;
    private String dateFormat;

    @Override
    public RequestBody convert(T value) throws IOException {
        return toRequestBody(value);
    }

    FastJsonRequestBodyConverter(SerializeConfig serializeConfig, SerializerFeature... serializerFeatures) {
        this.serializeConfig = serializeConfig;
        this.serializerFeatures = serializerFeatures;
        this.dateFormat = dateFormat;
    }

    public RequestBody toRequestBody(T value) throws IOException {
        byte[] content;
        // Picks the fastjson overload that matches which settings are non-null, so a null config
        // or feature array is never passed on; with both null the library defaults apply.
        if (this.serializeConfig != null) {
            if (this.serializerFeatures != null) {
                content = JSON.toJSONBytes(value, this.serializeConfig, this.serializerFeatures);
            } else {
                // A config with no features is passed together with an empty feature array.
                content = JSON.toJSONBytes(value, this.serializeConfig, new SerializerFeature[0]);
            }
        } else if (this.serializerFeatures != null) {
            content = JSON.toJSONBytes(value, this.serializerFeatures);
        } else {
            content = JSON.toJSONBytes(value);
        }
        return RequestBody.create(mediaType, content);
    }
}
