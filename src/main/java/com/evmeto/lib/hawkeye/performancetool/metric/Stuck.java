/*
 * Stall record pairing a captured stack trace with CPU usage.
 */
package com.evmeto.lib.hawkeye.performancetool.metric;

public class Stuck {

    /**
     * 卡顿堆栈
     */
    public String trace;

    /**
     * cpu占用率
     */
    public String cpu;
}
