package com.evmeto.lib.hawkeye.converter;

import com.alibaba.fastjson.serializer.SerializeConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters on fastjson: answers are read from the envelope's data when its code field
 * ("error") is 0; request bodies are written as json.
 */
public class FastJsonConverterFactory extends Converter.Factory {

    public static final String CODE_KEY = "error";

    private final String codeKey;

    private FastJsonConverterFactory(String codeKey) {
        this.codeKey = codeKey;
    }

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory(CODE_KEY);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new FastJsonResponseBodyConverter<>(type, codeKey);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new FastJsonRequestBodyConverter<>(SerializeConfig.getGlobalInstance());
    }
}
