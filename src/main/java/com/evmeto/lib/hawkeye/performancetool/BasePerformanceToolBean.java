/*
 * Top-level message that the tool manager turns into JSON with Gson and sends over the WebSocket.
 */
package com.evmeto.lib.hawkeye.performancetool;

public class BasePerformanceToolBean {
    public String event;//"event":"events"
    public PerformanceToolDataBean data;
}
