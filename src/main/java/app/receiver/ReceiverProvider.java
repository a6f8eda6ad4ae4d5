/*
 * Supplies, through one non-null getter, a BroadcastReceiver to be registered for broadcasts.
 */
package app.receiver;

import android.content.BroadcastReceiver;

import androidx.annotation.NonNull;

public interface ReceiverProvider {
    /**
     * 注册接收广播
     *
     * @return receiver
     */
    @NonNull
    BroadcastReceiver getReceiver();
}
