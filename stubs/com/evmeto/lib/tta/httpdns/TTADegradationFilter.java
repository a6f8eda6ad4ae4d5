package com.evmeto.lib.tta.httpdns;

/**
 * Stand-in for the native TTA library's HTTP DNS filter: true lets a host skip HTTP DNS.
 */
public interface TTADegradationFilter {
    boolean shouldDegradeHttpDNS(String host);
}
