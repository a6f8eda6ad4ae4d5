/*
 * Static entry points that find the EventBus kept in a context's ContextStore and forward posts
 * and registrations to it. Every lookup goes through findBus, which fetches the instance stored
 * under EventBus.class; when nothing is stored, the forwarding methods do nothing. getOrCreateBus
 * creates a bus on demand, and findActivity walks a view's context chain up to its Activity.
 */
package eventbus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import app.event.BaseEvent;

import app.registry.EventDispatcher;

import app.ui.callback.AttachCallback;
import app.ui.callback.BaseCallback;

public class EventBusHelper {

    /**
     * 发布广播
     */
    public static void postEvent(Context context, Class<? extends AttachCallback> clazz, BaseEvent event) {
        app.registry.EventBus busInterface = EventBusHelper.getBus(context);
        if (busInterface != null) {
            busInterface.register(clazz, event);
        }
    }

    /**
     * 发布广播
     */
    public static void postEventSafely(Context context, Class<? extends AttachCallback> clazz, BaseEvent event) {
        // Calls registerSticky on the calling thread, whereas postEvent goes through register,
        // which moves delivery to the main thread.
        app.registry.EventBus busInterface = getBus(context);
        if (busInterface != null) {
            busInterface.registerSticky(clazz, event);
        }
    }

    /**
     * 获取总线实现
     */
    public static EventDispatcher getBusInterface(Context context) {
        return findBus(context);
    }

    /**
     * 获取总线实现
     */
    public static app.registry.EventBus getBus(Context context) {
        return findBus(context);
    }

    /**
     * 注册事件监听实现，发生时通知触发
     */
    public static app.registry.EventBus register(Context context, BaseCallback onBusEvent) {
        EventBus eventBus = EventBusHelper.findBus(context);
        if (eventBus != null) {
            eventBus.register(onBusEvent);
        }

        return eventBus;
    }

    /**
     * 获取 context 对应的总线
     */
    public static EventBus findBus(Context context) {
        return ContextStore.getInstance(context, EventBus.class);
    }

    /**
     * 获取当前 Activity
     */
    public static Activity findActivity(View view) {
        if (view == null) {
            return null;
        }

        Context context = view.getContext();
        // Unwraps ContextWrapper layers via getBaseContext; e.g. a ContextThemeWrapper around an
        // Activity yields that Activity, while reaching a context that is not a wrapper returns
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 获取或者创建 bus
     */
    public static EventDispatcher getOrCreateBus(Context context) {
        EventDispatcher bus = EventBusHelper.getBusInterface(context);
        if (bus == null) {
            // ContextStore.register keeps the new bus only if a store already exists for this
            // context; otherwise the bus is returned but not stored, and the next call creates
            // another.
            bus = new EventBus();

            ContextStore.register(context, bus);
        }

        return bus;
    }
}
