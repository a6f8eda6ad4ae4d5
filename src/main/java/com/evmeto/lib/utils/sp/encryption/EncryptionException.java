/*
 * Checked exception for sp encryption failures; because it extends Exception, callers must catch
 * or declare it. Each constructor passes its arguments straight to Exception.
 */
package com.evmeto.lib.utils.sp.encryption;

/**
 * Description: sp加密异常
 */

public class EncryptionException extends Exception {

    /**
     * A fixed value keeps serialized instances compatible as long as it stays unchanged.
     */
    public static final long serialVersionUID = 559558043125157718L;

    public EncryptionException() {
        super();
    }

    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }

    public EncryptionException(String message) {
        super(message);
    }

    public EncryptionException(Throwable cause) {
        super(cause);
    }
}
