package com.evmeto.lib.tta.httpdns;

/**
 * Asked by the native HttpDNS before it resolves a host: true keeps that host on the system resolver.
 */
public interface TTADegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
