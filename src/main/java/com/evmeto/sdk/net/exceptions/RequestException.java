package com.evmeto.sdk.net.exceptions;

import java.io.IOException;

/**
 * A request could not be built (an IOException, so it passes through OkHttp's interceptor chain).
 */
public class RequestException extends IOException {
    public RequestException(String message) {
        super(message);
    }
}
