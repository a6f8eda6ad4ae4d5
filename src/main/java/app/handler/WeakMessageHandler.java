/*
 * A Handler on the main looper that holds its owner only weakly. It passes each message to the
 * listener only while the owner is still reachable. release drops the listener and every pending
 * callback and message.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler<T> extends Handler {

    public WeakReference<T> ownerRef;
    public String ownerTag;

    public WeakMessageHandler(T owner) {
        super(Looper.getMainLooper());
        this.ownerRef = new WeakReference<>(owner);
        // The tag is the owner's class name, "@", and its hash code in hex.
        this.ownerTag = owner.getClass().getName() + "@" + Integer.toHexString(owner.hashCode());
    }

    public interface Callback2 {
        void onMessage(Message message);
    }

    public Callback2 listener;

    public void release() {
        listener = null;
        // Passing null removes every queued callback and message for this handler, not just those
        // with one token.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once the owner has been collected, messages are swallowed even if a listener is still
        // set.
        if (ownerRef == null)
            return;
        if (ownerRef.get() == null)
            return;
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }
}
