/*
 * Calls onTick roughly once per second on a handler message loop until paused. resume drops any
 * queued tick and posts one right away. Each handled tick that finds the task not paused calls
 * onTick and then posts the next tick one interval later. The paused flag and the queue only
 * change under this object's lock, which the listener also takes, so pause cannot slip between a
 * tick and its rescheduling.
 */
package app.task;

import android.os.Message;

import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;

import app.handler.CountUpController;
import app.handler.WeakMessageHandler;

public abstract class PeriodicTask implements CountUpController {

    public static final int MSG_TICK = 1;

    public boolean paused;

    public WeakMessageHandler handler;

    public final long intervalMillis = 1 * 1000L;

    public PeriodicTask() {
        this.paused = false;
        handler = DYMagicHandlerFactory.getApplicationHandler(DYMagicHandlerFactory.Scope.USE_APPLICATION_HANDLER, this);
        handler.setListener(new WeakMessageHandler.MessageListener() {
            @Override
            public void onMessage(Message msg) {
                synchronized (PeriodicTask.this) {
                    if (PeriodicTask.this.paused)
                        return;
                    PeriodicTask.this.onTick();
                    // schedule the next tick
                    PeriodicTask.this.handler.sendMessageDelayed(PeriodicTask.this.handler.obtainMessage(PeriodicTask.MSG_TICK), PeriodicTask.this.intervalMillis);
                }
            }
        });
    }

    public abstract void onTick();

    public final synchronized void resume() {
        this.paused = false;
        // Clearing first keeps a repeated resume from starting a second chain of ticks.
        this.handler.removeMessages(MSG_TICK);
        this.handler.sendMessage(this.handler.obtainMessage(MSG_TICK));
    }

    public final synchronized void pause() {
        this.paused = true;
        this.handler.removeMessages(MSG_TICK);
    }
}
