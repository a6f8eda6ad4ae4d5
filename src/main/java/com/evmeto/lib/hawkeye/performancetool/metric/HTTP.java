package com.evmeto.lib.hawkeye.performancetool.metric;

/**
 * http异常捕获
 */
public class HTTP {
    /**
     * 异常发生时接口的请求地址
     */
    public String url;
}
