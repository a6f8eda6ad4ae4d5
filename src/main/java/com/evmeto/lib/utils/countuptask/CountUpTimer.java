/*
 * Runs a repeating one-second tick using messages on a handler made by DYMagicHandlerFactory with
 * application scope. start drops any pending tick and posts one at once. Each handled tick calls
 * onTick and then schedules the next one after interval. pause sets a flag and drops the pending
 * message. The handler callback, start and pause all lock on the timer, so a flag check and its
 * rescheduling cannot interleave with a start or pause.
 */
package com.evmeto.lib.utils.countuptask;

import android.os.Message;

import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;

public abstract class CountUpTimer implements DYIMagicHandler {

    /**
     * Milliseconds, as used by sendMessageDelayed.
     */
    public final long interval = 1000;

    private DYMagicHandler handler;

    private static final int MSG_TICK = 1;

    private boolean paused = false;

    public CountUpTimer() {
        handler = DYMagicHandlerFactory.create(DYMagicHandlerFactory.Scope.USE_APPLICATION_HANDLER, this);
        handler.setMessageListener(new DYMagicHandler.MessageListener() {
            @Override
            public void onMessage(Message msg) {
                synchronized (CountUpTimer.this) {
                    // Catches a tick that was already being handled when pause removed the queued
                    // messages, so the chain stops.
                    if (paused) {
                        return;
                    }
                    onTick();
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_TICK), interval);
                }
            }
        });
    }


    public final synchronized void start() {
        paused = false;
        // Clearing pending ticks first keeps two tick chains from running at once when start is
        // called twice, which would double the rate.
        handler.removeMessages(MSG_TICK);
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
    }

    public final synchronized void pause() {
        paused = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * 每个计时间隔调用一次
     */
    public abstract void onTick();
}
