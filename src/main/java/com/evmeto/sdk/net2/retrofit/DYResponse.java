package com.evmeto.sdk.net2.retrofit;

import retrofit2.Response;

/**
 * A response of the native DYHttp client. That client stays off (useDYHttp() is false), so this
 * is the OkHttp response under the other name.
 */
public class DYResponse<T> extends OKResponse<T> {
    public DYResponse(Response<T> response) {
        super(response);
    }
}
