/*
 * A SystemUiListener whose four callbacks all do nothing, so a caller can pass it in as a no-op
 * listener.
 */
package ui.insets;

public class EmptySystemUiListener implements SystemUiListener {
    @Override
    public void onSystemUiFlagsChanged(int flags) {

    }

    @Override
    public void onNavigationBarToggled(boolean status) {

    }

    @Override
    public void onStatusBarChanged(int statusBarHeight) {

    }

    @Override
    public void onLayoutFlagsChanged(int layoutFlag) {

    }
}
