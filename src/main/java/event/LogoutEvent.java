package event;

/**
 * Posted on bus.EventDispatcher after the user logs out.
 */
public class LogoutEvent {
}
