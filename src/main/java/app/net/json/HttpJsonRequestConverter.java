/*
 * Serializes a request object to JSON bytes with fastjson and wraps them in a RequestBody2 tagged
 * as UTF-8 application/json, applying the SerializeConfig and SerializerFeature array from
 * construction when they are set.
 */
package app.net.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import httpcore.HttpMediaType;
import httpcore.RequestBody2;

import java.io.IOException;

import restclient.Converter2;

/**
 * 请求实体转json数据
 */
public final class HttpJsonRequestConverter<T> implements Converter2<T, RequestBody2> {
    public static final HttpMediaType JSON_MEDIA_TYPE = HttpMediaType.parse("application/json; charset=UTF-8");
    public SerializeConfig serializeConfig;
    public SerializerFeature[] serializerFeatures;
    public String errorKey;

    public HttpJsonRequestConverter(SerializeConfig serializeConfig, SerializerFeature... serializerFeatures) {
        this.serializeConfig = serializeConfig;
        this.serializerFeatures = serializerFeatures;
        this.errorKey = errorKey;
    }

    @Override
    public RequestBody2 convert(T value) throws IOException {
        if (serializeConfig != null) {
            // Four combinations: with a config, null features become an empty array; without a
            // config, null features fall back to the one-argument toJSONBytes and non-null
            // features are applied alone.
            return serializerFeatures == null ? RequestBody2.create(
                    JSON_MEDIA_TYPE, JSON.toJSONBytes(value, serializeConfig, new SerializerFeature[0])) : RequestBody2.create(JSON_MEDIA_TYPE, JSON.toJSONBytes(value, serializeConfig, serializerFeatures));
        } else {
            return serializerFeatures == null ? RequestBody2.create(
                    JSON_MEDIA_TYPE, JSON.toJSONBytes(value))
                    : RequestBody2.create(JSON_MEDIA_TYPE, JSON.toJSONBytes(value, serializerFeatures));
        }
    }
}
