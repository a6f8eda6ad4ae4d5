package com.evmeto.lib.hawkeye.probe.upload;

import com.evmeto.lib.hawkeye.PerformanceBean;
import com.evmeto.lib.hawkeye.probe.BaseUploadBean;

/**
 * A probe result with the task it answers: its arguments (ar), kind (c: ping, traceroute, resolve, curl), config version (cv), task id (t) and network (nw).
 */
public class ProbePerformanceBean extends PerformanceBean<BaseUploadBean> {
    public String ar;
    public String c;
    public long cv;
    public int t;
    public String nw;
}
