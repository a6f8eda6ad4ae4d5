/*
 * Android Handler base that reaches its target only through a weak reference, so a queued message
 * does not keep the target alive; a message that arrives after the target is collected is dropped
 * before the subclass sees it.
 */
package com.evmeto.push.platform;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseHandler<T> extends Handler {
    public final WeakReference<T> mWeakReference;

    public BaseHandler(Looper looper, T t) {
        super(looper);
        mWeakReference = new WeakReference<>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final T t = mWeakReference.get();
        if (t == null) return;
        handleTransmissionMsg(t, msg);
    }

    public abstract void handleTransmissionMsg(T t, Message msg);
}
