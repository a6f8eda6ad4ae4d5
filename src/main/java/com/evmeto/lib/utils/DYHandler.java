/*
 * Runs Runnables through ordinary Handler messages. postRunnable stores the runnable in msg.obj
 * under the reserved RUN_RUNNABLE_WHAT code, and the final handleMessage runs it on the handler's
 * looper. Every other what value goes to handleOtherMessage, which subclasses override instead.
 */
package com.evmeto.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DYHandler extends Handler {

    /**
     * 特殊标识，用来运行runnable对象！
     */
    public static final int RUN_RUNNABLE_WHAT = Integer.MIN_VALUE + 1;

    public DYHandler() {
        super();
    }

    public DYHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != RUN_RUNNABLE_WHAT) {
            handleOtherMessage(msg);
        } else {
            if (msg.obj != null && msg.obj instanceof Runnable) {
                ((Runnable)msg.obj).run();
            }
        }
    }

    /** 处理其他消息，子类重写该方法 */
    protected void handleOtherMessage(Message msg) {

    }

    /**
     * post 一个runnable对象，该runnable会在handler内部handlerMessage中被执行！
     * @param runnable
     */
    public void postRunnable(Runnable runnable) {
        sendMessage(obtainMessage(RUN_RUNNABLE_WHAT, runnable));
    }
}
