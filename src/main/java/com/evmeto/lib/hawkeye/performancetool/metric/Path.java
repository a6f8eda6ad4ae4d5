/*
 * Records a controller class name and its foreground/background transition type.
 */
package com.evmeto.lib.hawkeye.performancetool.metric;

public class Path {
    /**
     * 控制器类名
     */
    public String controller;
    /**
     * 前后台跳转类型
     */
    public String motion;
}
