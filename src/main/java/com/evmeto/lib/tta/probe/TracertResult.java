package com.evmeto.lib.tta.probe;

/**
 * The outcome of a native traceroute: per probe the answering address, its time and message; count probes per hop.
 */
public class TracertResult {
    public String host;
    public int count;
    public String[] ips;
    public String[] time;
    public String[] msg;
}
