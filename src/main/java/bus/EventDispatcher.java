package bus;

import de.greenrobot.event.EventBus;

/**
 * The app-wide event bus (login, logout and the like). Subscribers declare greenrobot's
 * onEvent/onEventMainThread methods.
 */
public class EventDispatcher {

    private static volatile EventDispatcher instance;

    private final EventBus bus = EventBus.getDefault();

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public static EventDispatcher getDefault() {
        return getInstance();
    }

    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void dispatch(Object event) {
        bus.post(event);
    }
}
