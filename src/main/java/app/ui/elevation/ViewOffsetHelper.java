package app.ui.elevation;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {

    public final View view;

    public int layoutTop;
    public int layoutLeft;
    public int targetTop;
    public int targetLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Applies the target minus how far the view has already moved since layoutTop and layoutLeft
     * were recorded; e.g. target 10, layoutTop 100, current top 104 gives 6.
     */
    private void applyOffsets() {
        ViewCompat.h(view, targetTop - (view.getTop() - layoutTop));
        ViewCompat.g(view, targetLeft - (view.getLeft() - layoutLeft));
    }

    /**
     * Set the top and bottom offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in pixels.
     * @return true if the offset has changed
     */
    public boolean setTargetTop(int offset) {
        // An unchanged value returns false and the view is not touched.
        if (targetTop != offset) {
            targetTop = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    /**
     * Set the left and right offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in pixels.
     * @return true if the offset has changed
     */
    public boolean setTargetLeft(int offset) {
        if (targetLeft != offset) {
            targetLeft = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTargetLeft() {
        return targetLeft;
    }

    public int getTargetTop() {
        return targetTop;
    }

    /**
     * Must run after each layout to capture fresh positions; before the first call both layout
     * values are 0.
     */
    public void syncOffsets() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        applyOffsets();
    }

    public int getLayoutLeft() {
        return layoutLeft;
    }

    public int getLayoutTop() {
        return layoutTop;
    }

}
