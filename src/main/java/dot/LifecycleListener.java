/*
 * Foreground, background and release callbacks that LifecycleGroup relays to each child.
 */
package dot;

public interface LifecycleListener {

    void onForeground();

    void onBackground();

    void onRelease();

}
