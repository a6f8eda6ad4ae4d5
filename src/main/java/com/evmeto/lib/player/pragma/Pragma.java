/*
 * Holds one compile-time flag for verbose logging, set to true.
 */
package com.evmeto.lib.player.pragma;

@SuppressWarnings("unused")
public class Pragma {

    /**
     * 是否允许打印所有详细日志
     */
    public static final boolean ENABLE_VERBOSE = true;

}
