package com.evmeto.lib.hawkeye.probe.config;

/**
 * The server's answer to an active probe request: the id of the push job to run.
 */
public class ActiveConfigBean {
    public String id;

    @Override
    public String toString() {
        return com.alibaba.fastjson.JSON.toJSONString(this);
    }
}
