package com.evmeto.sdk.net.exceptions;

/**
 * A response body could not be read as the expected envelope or bean.
 */
public class TransformException extends RuntimeException {
    public TransformException(String message, Throwable cause) {
        super(message, cause);
    }
}
