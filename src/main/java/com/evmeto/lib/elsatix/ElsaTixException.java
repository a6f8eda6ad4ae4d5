package com.evmeto.lib.elsatix;

/**
 * Thrown by ElsaTix.init when a required value (callback, did, app key, Application context) is missing.
 */
public class ElsaTixException extends RuntimeException {
    public ElsaTixException(String message) {
        super(message);
    }
}
