package app.receiver;

import android.content.BroadcastReceiver;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

/**
 * 广播注册器--与可见性相关的生命周期绑定
 */
public interface LifecycleReceiverBinder {
    /**
     * 绑定生命周期
     *
     * @param owner
     * @param receiver
     */
    void bind(@NonNull BroadcastReceiver receiver, @NonNull Lifecycle owner);

    /**
     * 解除绑定
     */
    void unbind();
}
