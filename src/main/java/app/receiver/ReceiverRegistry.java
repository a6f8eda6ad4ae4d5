/*
 * Contract for registering receivers taken from ReceiverProvider instances and unregistering them
 * all together.
 */
package app.receiver;

import androidx.annotation.NonNull;

public interface ReceiverRegistry {
    /**
     * 注册广播
     */
    void register(@NonNull ReceiverProvider provider);

    /**
     * 取消注册
     */
    void unregisterAll();
}
