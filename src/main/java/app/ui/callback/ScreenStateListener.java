/*
 * Callback notified when the screen turns on or off.
 */
package app.ui.callback;

public interface ScreenStateListener extends BaseCallback{
    void onScreenOn();
    void onScreenOff();
}
