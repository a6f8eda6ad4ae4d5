package com.evmeto.lib.hawkeye.probe.traceroute;

import java.util.List;

/**
 * One hop: the addresses that answered (comma separated), their times and messages.
 */
public class TraceRouteBean {
    public String ip;
    public List<String> times;
    public List<String> msgs;
}
