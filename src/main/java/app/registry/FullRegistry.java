package app.registry;

import app.ui.callback.AttachCallback;
import app.ui.callback.FullScreenListener;
import app.ui.callback.ResultCallback;
import app.ui.callback.ScreenStateListener;

/**
 * 订阅者组合接口
 * <p>
 * 包含：附着、结果回调、全屏、屏幕状态
 */
public interface FullRegistry extends
        AttachCallback,
        ResultCallback,
        FullScreenListener,
        ScreenStateListener {
}
