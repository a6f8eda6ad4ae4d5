package com.evmeto.lib.hawkeye.probe.ping;

import com.evmeto.lib.hawkeye.probe.BaseUploadBean;

/**
 * A ping result: round-trip times (ms), address, packets lost and, when some were lost, the raw output.
 */
public class PingUploadBean extends BaseUploadBean {
    public Double avg;
    public Double max;
    public Double min;
    public String ip;
    public int loss;
    public String info;
}
