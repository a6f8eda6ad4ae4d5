package app.event;

import de.greenrobot.event.EventBus;

/**
 * The app-wide event bus for page-independent events (follow changes and the like).
 */
public class EventCenter {

    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
