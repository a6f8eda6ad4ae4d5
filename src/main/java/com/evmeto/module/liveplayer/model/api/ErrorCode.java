/*
 * Holds three integer error codes, each named after its own value.
 */
package com.evmeto.module.liveplayer.model.api;

public class ErrorCode {

    public static final int CODE_120011 = 120011;
    public static final int CODE_2006 = 2006;
    public static final int CODE_114 = 114;
}
