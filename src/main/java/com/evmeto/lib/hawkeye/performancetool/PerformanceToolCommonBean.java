package com.evmeto.lib.hawkeye.performancetool;

/**
 * data 内 common字段
 */
public class PerformanceToolCommonBean {
    /**
     * run copies every field from Hawkeye's common bean for each report.
     */
    public String av;
    public String ct;
    public String d;
    public String ov;
    public String pm;
    //"ov":"os version",
    //"pm":"PIX 2 XL",
    //"ct":"event classification",
    //"av":"app version",
    //"d":"device id (oaid|uuid)"
}
