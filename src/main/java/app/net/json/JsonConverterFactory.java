/*
 * Supplies the JSON converters used by the Retrofit2 setup, handing each new converter the
 * factory's current fastjson settings. Response converters take their envelope status key from a
 * Code annotation on the call, falling back to error. The setters return the factory so settings
 * can be chained after create().
 */
package app.net.json;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evmeto.sdk.net.annotations.Code;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import restclient.Converter2;
import app.net.retrofit.Retrofit2;

/**
 * json数据与实体互转
 */
public class JsonConverterFactory extends Converter2.ConverterFactory {

    public Feature[] features;
    public SerializeConfig serializeConfig;
    public SerializerFeature[] serializerFeatures;

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter2<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit2 retrofit) {
        // Settings are read when each converter is built, so converters created earlier keep the
        // arrays and config they were given.
        return new OkHttpJsonResponseConverter<>(type, findErrorCode(annotations), features);
    }

    public SerializerFeature[] getSerializerFeatures() {
        return serializerFeatures;
    }

    @Override
    public Converter2<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                           Annotation[] methodAnnotations, Retrofit2 retrofit) {
        return new OkHttpJsonRequestConverter<>(serializeConfig, serializerFeatures);
    }

    /**
     * The first Code annotation wins; with no annotations, or none of type Code, the key is error,
     * and a Code value of no_code selects the bare-payload path in the response converter.
     */
    private String findErrorCode(Annotation[] annotations) {
        if (annotations != null && annotations.length != 0) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof Code) {
                    return ((Code) annotation).value();
                }
            }
        }

        return "error";
    }

    public SerializeConfig getSerializeConfig() {
        return serializeConfig;
    }

    public Feature[] getFeatures() {
        return features;
    }

    public JsonConverterFactory setFeatures(Feature[] features) {
        this.features = features;
        return this;
    }

    public JsonConverterFactory setSerializeConfig(SerializeConfig serializeConfig) {
        this.serializeConfig = serializeConfig;
        return this;
    }

    public JsonConverterFactory setSerializerFeatures(SerializerFeature[] serializerFeatures) {
        this.serializerFeatures = serializerFeatures;
        return this;
    }
}
