/*
 * A CountDownTimer that forwards each tick and the finish to a replaceable listener. When no
 * listener is set, those callbacks are dropped.
 */
package app.danmu;

import android.os.CountDownTimer;

public class TickCountdown extends CountDownTimer {

    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The listener is assigned before start(), so the first tick already reaches it.
     */
    public void startWithListener(Listener listener) {
        this.listener = listener;
        start();
    }

    public interface Listener {

        void onFinish();

        /**
         * Receives the milliseconds remaining, as passed by CountDownTimer.
         */
        void onTick(long leftTime4);
    }

    public TickCountdown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        if (listener != null)
            listener.onFinish();
    }

    @Override
    public void onTick(long leftTime4) {
        if (listener != null)
            listener.onTick(leftTime4);
    }

}
