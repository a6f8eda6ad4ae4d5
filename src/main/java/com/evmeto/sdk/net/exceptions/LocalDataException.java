package com.evmeto.sdk.net.exceptions;

/**
 * Local data needed by a request is missing or wrong.
 */
public class LocalDataException extends RuntimeException {
    public LocalDataException(String message) {
        super(message);
    }
}
