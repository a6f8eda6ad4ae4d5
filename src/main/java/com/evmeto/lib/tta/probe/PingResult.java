package com.evmeto.lib.tta.probe;

/**
 * The outcome of a native ping: the address pinged, packets sent and answered, and round-trip times (ms).
 */
public class PingResult {
    public String address;
    public int count;
    public int success;
    public double min;
    public double max;
    public double mean;

    @Override
    public String toString() {
        return "PingResult{address='" + address + "', count=" + count + ", success=" + success + ", min=" + min + ", max=" + max
                + ", mean=" + mean + "}";
    }
}
