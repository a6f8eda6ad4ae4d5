package com.evmeto.lib.hawkeye.probe.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves a host with the system resolver.
 */
public class DNSProbe {

    /** Every address of the host; an unknown host gives null. */
    public static List<InetAddress> lookup(String host) {
        try {
            return Arrays.asList(InetAddress.getAllByName(host));
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
