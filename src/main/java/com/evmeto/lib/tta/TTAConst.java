/*
 * Shared constants: integer IP family codes (0 IPv4, 1 IPv6, 2 both) and one string key under
 * DotType.
 */
package com.evmeto.lib.tta;

public class TTAConst {

    public static final class IpType {
        public static final int IPV4 = 0;
        public static final int IPV6 = 1;
        public static final int ALL = 2;
    }

    public static final class DotType {
        public static final String REUSE_IP = "ReportSessionReuseIp";
    }
}
