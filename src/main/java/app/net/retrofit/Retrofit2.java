package app.net.retrofit;

import app.network.HostMatcher;
import okhttp3.OkHttpClient;
import restclient.Converter2;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * The app tree's Retrofit: the served Retrofit over the shared OkHttp client. The native client
 * given through netClient stays unused.
 */
public class Retrofit2 {
    private final Retrofit retrofit;
    private HostMatcher errorHandler;

    private Retrofit2(RetrofitConfigBuilder builder) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(builder.baseUrl)
                .client(builder.client);
        if (builder.callAdapterFactory != null) {
            retrofitBuilder.addCallAdapterFactory(builder.callAdapterFactory);
        }
        if (builder.converterFactory != null) {
            retrofitBuilder.addConverterFactory(builder.converterFactory.forRetrofit(this));
        }
        retrofit = retrofitBuilder.build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public void setErrorHandler(HostMatcher errorHandler) {
        this.errorHandler = errorHandler;
    }

    public HostMatcher getErrorHandler() {
        return errorHandler;
    }

    public static class RetrofitConfigBuilder {
        private String baseUrl;
        private CallAdapter.Factory callAdapterFactory;
        private Converter2.ConverterFactory converterFactory;
        private OkHttpClient client;
        private Object netClient;

        public RetrofitConfigBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public RetrofitConfigBuilder callAdapterFactory(CallAdapter.Factory factory) {
            this.callAdapterFactory = factory;
            return this;
        }

        public RetrofitConfigBuilder converterFactory(Converter2.ConverterFactory factory) {
            this.converterFactory = factory;
            return this;
        }

        public RetrofitConfigBuilder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public RetrofitConfigBuilder netClient(Object netClient) {
            this.netClient = netClient;
            return this;
        }

        public Retrofit2 build() {
            return new Retrofit2(this);
        }
    }
}
