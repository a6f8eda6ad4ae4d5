package com.evmeto.lib.hawkeye.probe.speed;

import com.evmeto.lib.hawkeye.probe.BaseUploadBean;

/**
 * A speed result: durations (ms) of dns, whole call, first byte, tcp, ssl, receiving and sending; the IP, http code, error and, if asked, the answer.
 */
public class SpeedUploadBean extends BaseUploadBean {
    public long dns;
    public long du;
    public long fb;
    public long tcp;
    public long ssl;
    public long rece;
    public long sen;
    public String ip;
    public int hc;
    public String errdet;
    public String res;
}
