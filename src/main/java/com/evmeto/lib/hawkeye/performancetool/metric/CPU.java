/*
 * Holds one CPU metric reading, kept as a string.
 */
package com.evmeto.lib.hawkeye.performancetool.metric;

public class CPU {

    public String val;
}
