/*
 * Wraps the platform CountDownTimer so that its tick and finish callbacks are forwarded to a
 * replaceable UpdateListener. When no listener is set, both callbacks are ignored.
 */
package com.evmeto.liveplayer.danmu.utils;

import android.os.CountDownTimer;

/**
 * 自定义计时器
 */

public class CustomCountDownTimer extends CountDownTimer {
    private UpdateListener listener;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Sets the listener before start() so the first tick already reaches it; setListener can swap
     * the listener later while the timer runs.
     */
    public void startWithListener(UpdateListener listener) {
        this.listener = listener;
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public interface UpdateListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
