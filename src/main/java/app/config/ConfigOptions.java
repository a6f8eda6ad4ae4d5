package app.config;

import okhttp3.Interceptor;
import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * How the startup-config client talks to the config server: its interceptor, adapters and the
 * app type, platform and channel it reports.
 */
public class ConfigOptions {
    public String name;
    public String type;
    public String platform;
    public String channel;
    public Interceptor interceptor;
    public CallAdapter.Factory callAdapterFactory;
    public Converter.Factory converterFactory;

    public ConfigOptions(Interceptor interceptor, CallAdapter.Factory callAdapterFactory, Converter.Factory converterFactory) {
        this.interceptor = interceptor;
        this.callAdapterFactory = callAdapterFactory;
        this.converterFactory = converterFactory;
    }
}
