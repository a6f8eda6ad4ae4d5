package com.evmeto.lib.tta.probe;

/**
 * The outcome of a native resolve: the addresses found and their groups.
 */
public class DnsResult {
    public String host;
    public String[] ips;
    public String[] ipGroup;
}
