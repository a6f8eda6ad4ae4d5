/*
 * Callback contract for changes to system UI flags, navigation bar state, status bar height and
 * layout flags.
 */
package ui.insets;

public interface SystemUiListener {

    void onSystemUiFlagsChanged(int flags);

    void onNavigationBarToggled(boolean status);

    void onStatusBarChanged(int statusBarHeight);

    void onLayoutFlagsChanged(int layoutFlag);
}
