/*
 * Supplies IP address strings for a host name and an IP type code.
 */
package com.evmeto.lib.tta;

public interface TTADnsCallback {
    String[] getIpByHost(String host, int ipType);
}
