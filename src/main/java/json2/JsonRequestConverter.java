/*
 * Serializes a request object to JSON bytes with fastjson and wraps them in an OkHttp RequestBody
 * typed as UTF-8 JSON, for use as a Retrofit request converter. Which serializer overload is
 * called depends on whether a SerializeConfig and a feature array were supplied.
 */
package json2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public final class JsonRequestConverter<T> implements Converter<T, RequestBody>{
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    public SerializeConfig serializeConfig;
    public SerializerFeature[] features;
    public String encoding;
    /**
     * features comes from varargs, so it is an empty array rather than null unless a caller passes
     * null explicitly.
     */
    public JsonRequestConverter(SerializeConfig config, SerializerFeature... features) {
        this.serializeConfig = config;
        this.features = features;
        this.encoding = encoding;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        byte [] bytes = null;
        // There are four cases: config and features, config only, features only, or neither. An
        // empty features array still takes a features branch.
        if (serializeConfig != null) {
            if (features != null) {
                bytes = JSON.toJSONBytes(value, serializeConfig, features);
            } else {
                bytes = JSON.toJSONBytes(value, serializeConfig);
            }
        } else {
            if (features != null) {
                bytes = JSON.toJSONBytes(value, features);
            } else {
                bytes = JSON.toJSONBytes(value);
            }
        }
        // The bytes are sent unchanged under MEDIA_TYPE.
        return RequestBody.create(MEDIA_TYPE, bytes);
    }
}
