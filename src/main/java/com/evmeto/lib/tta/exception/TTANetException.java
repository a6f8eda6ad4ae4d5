package com.evmeto.lib.tta.exception;

import java.io.IOException;

/**
 * A failure of the native TTANet client.
 */
public class TTANetException extends IOException {
    public int code;

    public TTANetException(String message) {
        super(message);
    }

    public TTANetException(int code, String message) {
        super(message);
        this.code = code;
    }
}
