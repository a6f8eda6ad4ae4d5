/*
 * Callback for a component that shows progress and is told to dismiss it.
 */
package app.roomlist.ui;

public interface ProgressView {

    void dismissProgress();
}
