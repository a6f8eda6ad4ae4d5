package com.evmeto.lib.hawkeye.probe.traceroute;

import com.evmeto.lib.hawkeye.probe.BaseMessage;

/**
 * A traceroute task: port and maximum hops.
 */
public class TraceRouteMessage extends BaseMessage {
    public int port;
    public int ttl;
}
