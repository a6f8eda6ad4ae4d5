package app.event;

/**
 * Posted when the signed-in user changed, so open pages reload what depends on the user.
 */
public class RefreshEvent {
}
