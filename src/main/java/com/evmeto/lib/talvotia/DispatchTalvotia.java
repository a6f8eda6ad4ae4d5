/*
 * Relays lifecycle ON_START and ON_STOP events to registered callbacks: ON_START calls each one's
 * onForeground and ON_STOP its onBackground, in list order, but only while the config's
 * isWatchEnabled is true. Each call is timed by reading timer.now() first and passing that start
 * time to logSwitch afterwards.
 */
package com.evmeto.lib.talvotia;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.talvotia.TalvotiaCallback;
import app.talvotia.TalvotiaConfig;
import app.talvotia.TalvotiaTimer;
import app.talvotia.LogTimer;

import androidx.lifecycle.LifecycleObserver;

/**
 * <p>
 * 实现以下功能：
 * 1. 切换到前台或后台时，依次分发给已注册的回调
 * 2. 每个回调执行前取一次时间，执行后交给计时器记录
 * </p>
 *
 */

public class DispatchTalvotia implements LifecycleObserver {

    /**
     * Registration order is dispatch order, and a callback added twice is kept twice and called
     * once per add.
     */
    public List<TalvotiaCallback> callbacks = Collections.synchronizedList(new ArrayList<TalvotiaCallback>());
    public TalvotiaConfig stateChecker;
    public TalvotiaTimer timer;

    /**
     * @param config checker 设置 config
     */
    public DispatchTalvotia(TalvotiaConfig config) {
        this.stateChecker = config;
        // The timer is built from the same config that gates dispatch.
        this.timer = new LogTimer(config);
    }
    /***
     * use synchronized to ensure thread safety.
     */
    public synchronized void addCallback(TalvotiaCallback callback) {
        callbacks.add(callback);
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public synchronized void onStart() {
        if (stateChecker.isWatchEnabled()) {
            for (TalvotiaCallback callback : callbacks) {
                long before = timer.now();
                // If a callback throws, logSwitch is skipped for it and the remaining callbacks
                // are not reached.
                callback.onForeground();
                timer.logSwitch(true, callback,before);
            }
        }
    }
    /***
     * use synchronized to ensure thread safety.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public synchronized void onStop() {
        if (stateChecker.isWatchEnabled()) {
            for (TalvotiaCallback callback : callbacks) {
                long before = timer.now();
                callback.onBackground();
                timer.logSwitch(false, callback,before);
            }
        }
    }

}
