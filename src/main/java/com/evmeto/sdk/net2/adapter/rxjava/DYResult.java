/*
 * Holds either a DYResponse or the Throwable that prevented one. Both factories reject null and
 * the constructor is private, so exactly one field is set, and isError tells which.
 */
package com.evmeto.sdk.net2.adapter.rxjava;

import com.evmeto.sdk.net2.retrofit.DYResponse;

public final class DYResult<T> {
    public static <T> DYResult<T> failure(Throwable error) {
        if (error == null) throw new NullPointerException("error == null");
        return new DYResult<>(null, error);
    }

    public static <T> DYResult<T> success(DYResponse<T> response) {
        if (response == null) throw new NullPointerException("response == null");
        return new DYResult<>(response, null);
    }

    private DYResult(DYResponse<T> response, Throwable error) {
        this.response = response;
        this.error = error;
    }

    private final DYResponse<T> response;
    private final Throwable error;

    public DYResponse<T> getResponse() {
        return response;
    }

    public Throwable getError() {
        return error;
    }



    /**
     * True for results made by failure; getResponse then returns null.
     */
    public boolean isError() {
        return error != null;
    }

}
