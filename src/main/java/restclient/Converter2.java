package restclient;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import app.net.retrofit.Retrofit2;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts between HTTP bodies and beans; the app tree's name for Retrofit's converter.
 */
public interface Converter2<F, T> extends Converter<F, T> {

    abstract class ConverterFactory {

        public Converter2<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit2 retrofit) {
            return null;
        }

        public Converter2<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                               Annotation[] methodAnnotations, Retrofit2 retrofit) {
            return null;
        }

        /**
         * This factory as a Retrofit converter factory of the given Retrofit2.
         */
        public Converter.Factory forRetrofit(final Retrofit2 owner) {
            return new Converter.Factory() {
                @Override
                public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                    return ConverterFactory.this.responseBodyConverter(type, annotations, owner);
                }

                @Override
                public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                      Annotation[] methodAnnotations, Retrofit retrofit) {
                    return ConverterFactory.this.requestBodyConverter(type, parameterAnnotations, methodAnnotations, owner);
                }
            };
        }
    }
}
