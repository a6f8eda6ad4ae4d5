package com.evmeto.lib.hawkeye.probe.traceroute;

/**
 * Arguments of a traceroute task.
 */
public class TraceRouteArgsBean {
    public String url;
    public int port;
    public int ttl;
}
