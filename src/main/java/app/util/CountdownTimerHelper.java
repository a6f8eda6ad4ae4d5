package app.util;

import android.os.CountDownTimer;

/**
 * 带回调的计时器
 */
public class CountdownTimerHelper extends CountDownTimer {
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownTimerHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Receives the timer's onFinish and onTick callbacks forwarded from this class.
     */
    public interface TimerListener {
        void onFinish();
        void onTick(long millisUntilFinished);
    }

    public TimerListener listener;

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the listener before start() so the first tick is delivered to it.
     */
    public void startWithListener(TimerListener listener) {
        this.listener = listener;
        this.start();
    }

    @Override
    public void onFinish() {
        // A null listener drops the callback. The listener can be swapped or cleared while the
        // timer runs.
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }
}
