/*
 * Handler that carries Runnables as message objects under one reserved what code and runs them on
 * its looper; every other message goes to the overridable onOtherMessage.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runnable 帮助分发器
 */
public class RunnableHandler extends Handler {

    /**
     * Placed near Integer.MIN_VALUE so that the small what codes subclasses usually define do not
     * collide with it.
     */
    public static final int MSG_RUN_RUNNABLE = Integer.MIN_VALUE + 1;

    public void postRunnable(Runnable runnable) {
        this.sendMessage(obtainMessage(MSG_RUN_RUNNABLE, runnable));
    }

    public RunnableHandler() {
    }

    public RunnableHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A MSG_RUN_RUNNABLE message whose obj is null or not a Runnable is dropped silently.
        if (msg.what == MSG_RUN_RUNNABLE) {
            Object object = msg.obj;
            if (null != object && (object instanceof Runnable)) {
                ((Runnable)object).run();
            }
        } else {
            onOtherMessage(msg);
        }
    }

    /**
     * Hook for subclasses, which cannot override the final handleMessage; does nothing by default.
     */
    public void onOtherMessage(Message msg) {
    }
}
