package com.evmeto.sdk.net2.retrofit;

import java.io.IOException;

import okhttp3.Request;

/**
 * One service method call of a DYRetrofit service: the served Retrofit call under the SDK's name.
 */
public final class Call<T> implements Cloneable {
    private final retrofit2.Call<T> call;

    public Call(retrofit2.Call<T> call) {
        this.call = call;
    }

    public DYResponse<T> execute() throws IOException {
        return new DYResponse<>(call.execute());
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    public boolean isExecuted() {
        return call.isExecuted();
    }

    public Request request() {
        return call.request();
    }

    @Override
    public Call<T> clone() {
        return new Call<>(call.clone());
    }
}
