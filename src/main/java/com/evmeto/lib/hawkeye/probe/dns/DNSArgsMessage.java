package com.evmeto.lib.hawkeye.probe.dns;

/**
 * Arguments of a resolve task.
 */
public class DNSArgsMessage {
    public String url;
}
