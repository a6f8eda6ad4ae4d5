package com.evmeto.lib.hawkeye.probe.config;

/**
 * One probe task of a config: its kind (name: ping, dns, traceroute, curl), id, switch, sampling (1 in probability), interval (s), rounds and arguments (json).
 */
public class ConfigBean {
    public int id;
    public String name;
    public boolean switchOn;
    public int probability;
    public int interval;
    public int times;
    public String args;

    @Override
    public String toString() {
        return com.alibaba.fastjson.JSON.toJSONString(this);
    }
}
