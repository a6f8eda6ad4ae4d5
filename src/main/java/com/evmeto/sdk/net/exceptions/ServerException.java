package com.evmeto.sdk.net.exceptions;

/**
 * The server answered with a non-zero code in its envelope.
 */
public class ServerException extends RuntimeException {
    public int code;
    public String msg;
    public String data;

    public ServerException(int code, String msg) {
        this(code, msg, null);
    }

    public ServerException(int code, String msg, String data) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
