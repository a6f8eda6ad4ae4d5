package com.evmeto.sdk.net.converter;

import com.evmeto.sdk.net.annotations.Code;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import json2.JsonRequestConverter;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory of the legacy Retrofit services: the envelope {"error","msg","data"} (code key
 * from @Code) parsed with fastjson; request bodies written as JSON.
 */
public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        String codeKey = "error";
        for (Annotation annotation : annotations) {
            if (annotation instanceof Code) {
                codeKey = ((Code) annotation).value();
            }
        }
        return new FastJsonResponseBodyConverter<>(type, codeKey);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestConverter<>(null);
    }
}
