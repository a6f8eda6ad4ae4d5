package com.evmeto.lib.hawkeye.probe.config;

import java.util.List;

/**
 * A pushed probe job: switch, config version, polling interval (s) and its tasks.
 */
public class PushPollingConfigBean {
    public boolean pollingSwitch;
    public long version;
    public int interval;
    public List<ConfigBean> config;

    @Override
    public String toString() {
        return com.alibaba.fastjson.JSON.toJSONString(this);
    }
}
