/*
 * Listener contract reporting show, dismiss and position changes, plus a touch-enabled query.
 */
package norlalio;

public interface NorlaLioCallback {

    boolean isTouchEnabled();

    void onDismiss();

    void onShow();

    void onPositionChanged(int x, int y);
}
