/*
 * Builds the OkHttp-side JSON converters for the retrofit layer: response bodies go to
 * FastJsonOKResponseBodyConverter with a code key taken from the method's @Code annotation, and
 * request bodies go to FastJsonOKRequestBodyConverter. The parse features, serialize config and
 * serializer features are set through chaining setters after create() and handed to each converter
 * when it is built. Setter calls made later do not reach converters that already exist.
 */
package com.evmeto.sdk.net2.converter;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evmeto.sdk.net.annotations.Code;
import com.evmeto.sdk.net2.retrofit.Converter;
import com.evmeto.sdk.net2.retrofit.DYRetrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * 自定义的api请求json数据转换器
 * <p>
 * 预处理api请求时请求参数
 */
public class CustomFastJsonConverterFactory extends Converter.Factory {

    private Feature[] features;

    private SerializeConfig serializeConfig;

    private SerializerFeature[] serializerFeatures;

    /**
     * The private constructor makes this the only way in; all three settings start null.
     */
    public static CustomFastJsonConverterFactory create() {
        return new CustomFastJsonConverterFactory();
    }

    private CustomFastJsonConverterFactory() {

    }

    @Override
    public Converter<okhttp3.ResponseBody, ?> okhttpResponseBodyConverter(Type type, Annotation[] annotations, DYRetrofit retrofit) {
        // Features may be null here; the response converter then falls back to an empty array.
        return new FastJsonOKResponseBodyConverter<>(type, getCodeKey(annotations), features);
    }

    @Override
    public Converter<?, okhttp3.RequestBody> okhttpRequestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                        Annotation[] methodAnnotations, DYRetrofit retrofit) {
        return new FastJsonOKRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }

    private String getCodeKey(Annotation[] annotations) {
        if (annotations == null || annotations.length == 0) {
            return "error";
        }
        for (Annotation annotation : annotations) {
            if (annotation instanceof Code) {
                return ((Code) annotation).value();
            }
        }
        return "error";
    }

    public Feature[] getFeatures() {
        return features;
    }

    public CustomFastJsonConverterFactory setFeatures(Feature[] features) {
        this.features = features;
        return this;
    }

    public SerializeConfig getSerializeConfig() {
        return serializeConfig;
    }

    public CustomFastJsonConverterFactory setSerializeConfig(SerializeConfig serializeConfig) {
        this.serializeConfig = serializeConfig;
        return this;
    }

    public SerializerFeature[] getSerializerFeatures() {
        return serializerFeatures;
    }

    public CustomFastJsonConverterFactory setSerializerFeatures(SerializerFeature[] serializerFeatures) {
        this.serializerFeatures = serializerFeatures;
        return this;
    }
}
