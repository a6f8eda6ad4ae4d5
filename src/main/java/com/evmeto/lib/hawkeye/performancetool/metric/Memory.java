/*
 * Memory metric holder with two string fields, val and per.
 */
package com.evmeto.lib.hawkeye.performancetool.metric;

/**
 * 内存信息
 */
public class Memory {
    public String val;

    public String per;
}
