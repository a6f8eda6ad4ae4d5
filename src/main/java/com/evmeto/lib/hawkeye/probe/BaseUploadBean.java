/*
 * Holds the push task id, core version and target URL of a probe result.
 */
package com.evmeto.lib.hawkeye.probe;

public class BaseUploadBean {

    /**
     * 探测任务Id   上报时需要携带
     */
    public String put;

    public int coreVersion = 0;

    public String url;
}
