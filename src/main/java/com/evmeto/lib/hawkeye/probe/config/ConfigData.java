package com.evmeto.lib.hawkeye.probe.config;

import java.util.List;

/**
 * The probe tasks the server hands out.
 */
public class ConfigData {
    public List<ConfigBean> config;

    @Override
    public String toString() {
        return com.alibaba.fastjson.JSON.toJSONString(this);
    }
}
