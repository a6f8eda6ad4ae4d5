/*
 * Serializes a request object to JSON with fastjson and wraps the bytes in an OkHttp RequestBody
 * of UTF-8 application/json, using the SerializeConfig and SerializerFeature array given at
 * construction when present.
 */
package app.net.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import restclient.Converter2;

/**
 * 请求实体转json数据
 */
public final class OkHttpJsonRequestConverter<T> implements Converter2<T, RequestBody> {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    public SerializeConfig serializeConfig;
    public SerializerFeature[] serializerFeatures;
    public String errorKey;

    public OkHttpJsonRequestConverter(SerializeConfig serializeConfig, SerializerFeature... serializerFeatures) {
        this.serializeConfig = serializeConfig;
        this.serializerFeatures = serializerFeatures;
        this.errorKey = errorKey;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        if (serializeConfig != null) {
            // Four combinations: with a config, null features are swapped for an empty array;
            // without a config, null features use the plain one-argument toJSONBytes and non-null
            // features are applied on their own.
            return serializerFeatures == null ? RequestBody.create(
                    JSON_MEDIA_TYPE, JSON.toJSONBytes(value, serializeConfig, new SerializerFeature[0])) : RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONBytes(value, serializeConfig, serializerFeatures));
        } else {
            return serializerFeatures == null ? RequestBody.create(
                    JSON_MEDIA_TYPE, JSON.toJSONBytes(value))
                    : RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONBytes(value, serializerFeatures));
        }
    }
}
