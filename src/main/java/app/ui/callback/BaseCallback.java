package app.ui.callback;

/**
 * Marker for every listener a page bus can hold.
 */
public interface BaseCallback {
}
