package com.evmeto.lib.hawkeye;

/**
 * One collected record: its action code, when it happened (oct, ms) and its data (e).
 */
public class PerformanceBean<T> {
    public String ac;
    public long oct;
    public T e;
}
