/*
 * Wraps a call outcome as either an OKResponse or a Throwable, never both, because the private
 * constructor is reached only through two factories that each set one side and reject null input.
 */
package com.evmeto.sdk.net2.adapter.rxjava;

import com.evmeto.sdk.net2.retrofit.OKResponse;

public final class OKResult<T> {
    public static <T> OKResult<T> fromError(Throwable error) {
        if (error == null) {
            throw new NullPointerException("error == null");
        }
        return new OKResult<>(null, error);
    }

    public static <T> OKResult<T> fromResponse(OKResponse<T> response) {
        if (response == null) {
            throw new NullPointerException("response == null");
        }
        return new OKResult<>(response, null);
    }

    private final OKResponse<T> response;
    private final Throwable error;

    private OKResult(OKResponse<T> response, Throwable error) {
        this.response = response;
        this.error = error;
    }

    public OKResponse<T> getResponse() {
        return response;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * True exactly when the result was built by fromError; getResponse is then null.
     */
    public boolean hasError(){
        return error!=null;
    }
}
