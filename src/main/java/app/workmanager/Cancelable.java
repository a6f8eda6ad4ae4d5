/*
 * Handle for stopping a scheduled task. It reports whether the cancel took effect.
 */
package app.workmanager;

public interface Cancelable {
    boolean cancel();
}
