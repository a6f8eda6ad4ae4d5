package com.evmeto.sdk.net2.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Converts between OkHttp bodies and beans for DYRetrofit services.
 */
public interface Converter<F, T> {

    T convert(F value) throws IOException;

    abstract class Factory {
        public Converter<ResponseBody, ?> okhttpResponseBodyConverter(Type type, Annotation[] annotations, DYRetrofit retrofit) {
            return null;
        }

        public Converter<?, RequestBody> okhttpRequestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                    Annotation[] methodAnnotations, DYRetrofit retrofit) {
            return null;
        }
    }
}
