package app.event;

/**
 * Base of the events the page buses carry to AttachCallback subscribers.
 */
public class BaseEvent {
}
