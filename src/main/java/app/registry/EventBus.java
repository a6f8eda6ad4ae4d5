package app.registry;

import app.event.BaseEvent;
import app.event.ScreenInfo;
import app.ui.callback.AttachCallback;

/**
 * Subscriptions are keyed either by an AttachCallback subtype plus its event data, or by a whole
 * ScreenInfo subscriber. The sticky variants are deprecated.
 */
public interface EventBus {

    /**
     * 订阅普通事件
     * @param eventType 事件类型
     * @param eventData 事件数据
     */
    void register(Class<? extends AttachCallback> eventType, BaseEvent eventData);

    /**
     * 订阅粘性事件
     * @param eventType 事件类型
     * @param eventData 事件数据
     */
    @Deprecated
    void registerSticky(Class<? extends AttachCallback> eventType, BaseEvent eventData);

    /**
     * 取消订阅普通事件
     * @param eventType 事件类型
     * @param eventData 事件数据
     */
    void unregister(Class<? extends AttachCallback> eventType, BaseEvent eventData);

    /**
     * 取消订阅粘性事件
     * @param eventType 事件类型
     * @param eventData 事件数据
     */
    @Deprecated
    void unregisterSticky(Class<? extends AttachCallback> eventType, BaseEvent eventData);

    /**
     * 注册订阅者
     * 
     * @param subscriber 订阅者对象
     */
    void register( ScreenInfo subscriber);

    /**
     * 注销订阅者
     * 
     * @param subscriber 订阅者对象
     */
    void unregister( ScreenInfo subscriber);
}
