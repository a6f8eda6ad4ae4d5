package com.evmeto.sdk.net2.adapter.rxjava;

import com.evmeto.sdk.net2.retrofit.OKResponse;

/**
 * Thrown for an OkResponse. The message reads like "HTTP 500 Internal Server Error".
 */
public final class OKHttpException extends Exception {
    public final int code;
    public final String message;
    /**
     * Transient, so a deserialized copy has null here while code and message survive.
     */
    public final transient OKResponse<?> response;

    public OKHttpException(OKResponse<?> response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    /** HTTP status code. */
    public int code() {
        return code;
    }

    /** HTTP status message. */
    public String message() {
        return message;
    }

    /**
     * The full HTTP response. This may be null if the exception was serialized.
     */
    public OKResponse<?> response() {
        return response;
    }
}
