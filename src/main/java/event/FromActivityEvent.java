package event;

/**
 * Posted after registering and logging in; a login event like any other, carrying the screen the login started from.
 */
public class FromActivityEvent extends LoginEvent {

    public FromActivityEvent(String fromActivityName) {
        super(fromActivityName);
    }
}
