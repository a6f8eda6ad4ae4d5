package com.evmeto.sdk.net2.retrofit;

import retrofit2.Response;

/**
 * The response of a DYRetrofit call. The native DYHttp client stays off (useDYHttp() is false),
 * so every response is an OkHttp one, also reachable as okResponse.
 */
public class DYResponse<T> extends OKResponse<T> {
    public final OKResponse<T> okResponse;

    public DYResponse(Response<T> response) {
        super(response);
        this.okResponse = this;
    }
}
