package event;

/**
 * Posted after a login through the login dialog; a login event like any other, carrying the screen the login started from.
 */
public class LoginSuccessEvent extends LoginEvent {

    public LoginSuccessEvent(String fromActivityName) {
        super(fromActivityName);
    }
}
