/*
 * Delivers messages on the main thread to a listener while holding its owner only through a weak
 * reference, so messages that arrive after the owner has been collected are dropped. release
 * detaches the listener and purges everything still queued.
 */
package com.evmeto.lib.utils.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 消除内存泄漏的handler
 */
public class DYMagicHandler<T> extends Handler {

    MessageListener listener;
    WeakReference<T> ref;
    String objectTag;//Activity或Fragment标识

    public interface MessageListener {
        void onMessage(Message message);
    }

    /**
     * obj must be non-null, because its class name and hex hashCode form objectTag; for example,
     * an instance of com.x.MainActivity with hash 255 gives com.x.MainActivity@ff.
     */
    DYMagicHandler(T obj) {
        super(Looper.getMainLooper());
        ref = new WeakReference<T>(obj);
        objectTag = obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (ref == null) {
            return;
        }
        //Activity或Fragment被回收,后续Message不处理
        if (ref.get() == null) {
            return;
        }
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    public void release() {
        listener = null;
        // A null token makes Handler remove every pending callback and message, not just those
        // with a given token.
        removeCallbacksAndMessages(null);
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }
}
