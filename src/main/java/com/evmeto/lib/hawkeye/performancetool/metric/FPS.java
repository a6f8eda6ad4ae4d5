package com.evmeto.lib.hawkeye.performancetool.metric;

/**
 * FPS 和方法执行耗时（卡顿）
 */
public class FPS {

    /**
     * fps 值
     */
    public String val;
}
