package com.evmeto.lib.hawkeye.performance;

/**
 * 性能指标数据 bean
 */
public class BasePerformanceBean {
    /**
     * Filled once per report by generateBean in BasePerformanceDataManager.
     */
    public String page_name;//App页面name
    public double cpu;//cpu使用率
    /**
     * Set from DYRamUtils.getRunningAppProcessInfo as returned, with no unit conversion.
     */
    public int mem;//内存 MB
    /**
     * Cast from the long fps value computed in doFrame.
     */
    public int fps;//每秒帧数
}
