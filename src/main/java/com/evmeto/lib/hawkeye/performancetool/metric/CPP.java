package com.evmeto.lib.hawkeye.performancetool.metric;

/**
 * c++异常捕获
 */
public class CPP {

    /**
     * 是否ndk c++异常报错
     */
    public String type;
    /**
     * 报错信息返回
     */

    public String msg;
}
