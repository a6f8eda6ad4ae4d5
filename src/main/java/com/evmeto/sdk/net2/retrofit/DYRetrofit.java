package com.evmeto.sdk.net2.retrofit;

import com.evmeto.sdk.net2.DYNetConfigCallback;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * The SDK's Retrofit: the served Retrofit over the OkHttp client, with the SDK's call adapter and
 * converter factories. The native DYHttp client given through dyHttpClient is not used.
 */
public class DYRetrofit {
    private final Retrofit retrofit;
    private DYNetConfigCallback configCallback;

    private DYRetrofit(Builder builder) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(builder.baseUrl)
                .client(builder.client);
        for (final CallAdapter.Factory factory : builder.callAdapterFactories) {
            retrofitBuilder.addCallAdapterFactory(new retrofit2.CallAdapter.Factory() {
                @Override
                public retrofit2.CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                    final CallAdapter<?> adapter = factory.get(returnType, annotations, DYRetrofit.this);
                    if (adapter == null) {
                        return null;
                    }
                    return new retrofit2.CallAdapter<Object, Object>() {
                        @Override
                        public Type responseType() {
                            return adapter.responseType();
                        }

                        @Override
                        public Object adapt(retrofit2.Call<Object> call) {
                            return adapter.adapt(new Call<>(call));
                        }
                    };
                }
            });
        }
        for (final Converter.Factory factory : builder.converterFactories) {
            retrofitBuilder.addConverterFactory(new retrofit2.Converter.Factory() {
                @Override
                public retrofit2.Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                    final Converter<ResponseBody, ?> converter = factory.okhttpResponseBodyConverter(type, annotations, DYRetrofit.this);
                    return converter == null ? null : converter::convert;
                }

                @Override
                public retrofit2.Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                               Annotation[] methodAnnotations, Retrofit retrofit) {
                    @SuppressWarnings("unchecked")
                    final Converter<Object, RequestBody> converter = (Converter<Object, RequestBody>)
                            factory.okhttpRequestBodyConverter(type, parameterAnnotations, methodAnnotations, DYRetrofit.this);
                    return converter == null ? null : converter::convert;
                }
            });
        }
        retrofit = retrofitBuilder.build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /** Whether calls go through the native DYHttp client: never here. */
    public boolean useDYHttp() {
        return false;
    }

    public void setConfigCallback(DYNetConfigCallback callback) {
        this.configCallback = callback;
    }

    public static class Builder {
        private String baseUrl;
        private OkHttpClient client;
        private Object dyHttpClient;
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private final List<Converter.Factory> converterFactories = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder dyHttpClient(Object dyHttpClient) {
            this.dyHttpClient = dyHttpClient;
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public DYRetrofit build() {
            return new DYRetrofit(this);
        }
    }
}
