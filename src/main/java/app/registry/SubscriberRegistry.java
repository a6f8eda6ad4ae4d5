package app.registry;

import app.ui.callback.AttachCallback;
import app.ui.callback.NetworkCallback;
import app.ui.callback.PageLifecycleListener;
import app.ui.callback.ScreenStateListener;

/**
 * 订阅者组合接口
 * 包含：附着、页面生命周期、网络、屏幕状态
 */
public interface SubscriberRegistry extends
        AttachCallback,
        PageLifecycleListener,
        NetworkCallback,
        ScreenStateListener {
}
