package com.evmeto.lib.hawkeye.probe.ping;

/**
 * Arguments of a ping task.
 */
public class PingArgsBean {
    public String url;
    public int count;
}
