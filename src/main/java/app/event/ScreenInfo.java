package app.event;

/**
 * The screen state the page buses hand to AttachCallback.onDetach.
 */
public class ScreenInfo {
}
