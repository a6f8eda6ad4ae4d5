package com.evmeto.lib.tta.probe;

/**
 * Gets the result of a native probe, on a native thread.
 */
public interface TTADnsResultCallback {
    void onDnsResult(DnsResult dnsResult);
}
