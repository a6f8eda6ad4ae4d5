/*
 * Plain data holder naming the view an action was recorded on.
 */
package com.evmeto.lib.hawkeye.performancetool.metric;

public class Action {
    /**
     * 界面名称
     */
    public String view;
}
