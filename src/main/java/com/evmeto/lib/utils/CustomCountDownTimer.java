/*
 * Wraps CountDownTimer so its tick and finish callbacks go to a replaceable UpdateListener instead
 * of requiring a subclass.
 */
package com.evmeto.lib.utils;

import android.os.CountDownTimer;

public class CustomCountDownTimer extends CountDownTimer
{
    private UpdateListener updateListener;

    public CustomCountDownTimer (long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
    }

    public void startWithUpdateListener (UpdateListener listener)
    {
        // The listener is set before start so the first tick reaches it; with a null listener the
        // timer still runs, silently.
        updateListener = listener;
        start();
    }

    @Override
    public void onTick (long millisUntilFinished)
    {
        if (null != updateListener)
        {
            updateListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish ()
    {
        if (null != updateListener)
        {
            updateListener.onFinished();
        }
    }

    public interface UpdateListener
    {
        void onTick (long millisUntilFinished);

        void onFinished ();
    }

    /**
     * Can replace or clear the listener while the timer runs; later ticks and the finish go to the
     * new one.
     */
    public void setUpdateListener (UpdateListener updateListener)
    {
        this.updateListener = updateListener;
    }
}
