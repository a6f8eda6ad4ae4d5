package app.net.converter;

import com.evmeto.sdk.net.annotations.Code;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import json2.JsonRequestConverter;
import json2.JsonResponseConverter;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory of the legacy services (ServiceFactory.createLegacyService): the envelope
 * converters of json2 on the served Retrofit.
 */
public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        String codeKey = "error";
        for (Annotation annotation : annotations) {
            if (annotation instanceof Code) {
                codeKey = ((Code) annotation).value();
            }
        }
        return new JsonResponseConverter<>(type, codeKey);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestConverter<>(null);
    }
}
