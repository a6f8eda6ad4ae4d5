package com.evmeto.lib.hawkeye.probe.config;

/**
 * Whether this device polls for probe tasks: switch, sampling (1 in sample), config version and polling interval (s).
 */
public class PollingConfigBean {
    public boolean pollingSwitch;
    public int sample;
    public long version;
    public int interval;

    @Override
    public String toString() {
        return com.alibaba.fastjson.JSON.toJSONString(this);
    }
}
