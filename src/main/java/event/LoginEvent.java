package event;

/**
 * Posted on bus.EventDispatcher after a login; carries the screen the login started from.
 */
public class LoginEvent {
    public String fromActivityName;

    public LoginEvent() {
    }

    public LoginEvent(String fromActivityName) {
        this.fromActivityName = fromActivityName;
    }
}
