package com.evmeto.sdk.net2.retrofit;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * An HTTP response of the OkHttp client: the served Retrofit response under the SDK's name.
 */
public class OKResponse<T> {
    private final Response<T> response;

    public OKResponse(Response<T> response) {
        this.response = response;
    }

    public okhttp3.Response raw() {
        return response.raw();
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    public Headers headers() {
        return response.headers();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public T body() {
        return response.body();
    }

    public ResponseBody errorBody() {
        return response.errorBody();
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
