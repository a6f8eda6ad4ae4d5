/*
 * Entry point for network probing: a lazily created singleton whose start, onActive and writeLog
 * each forward straight to the PollingConfigManager singleton.
 */
package com.evmeto.lib.hawkeye.probe;

import com.evmeto.lib.hawkeye.probe.config.PollingConfigManager;

/**
 * 网络探测
 */
public class Probe {
    public static Probe probe;
    //单例
    public static Probe getInstance() {
        // Double-checked locking creates the one shared instance on first call.
        if (probe == null) {
            synchronized (Probe.class) {
                if (probe == null) {
                    probe = new Probe();
                }
            }
        }
        return probe;
    }

    public void start() {
        PollingConfigManager.getInstance().start();
    }

    public void onActive() {
        PollingConfigManager.getInstance().onActive();
    }

    public void writeLog(String json) {
        PollingConfigManager.getInstance().onWriteLog(json);
    }
}
