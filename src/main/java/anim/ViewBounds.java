/*
 * Snapshots a view's layout edges and rotation so they can be read later, with width and height
 * derived from the stored edges rather than from the live view.
 */
package anim;

import android.view.View;

public class ViewBounds {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public float rotation;

    public void captureFrom(View v) {

        left = v.getLeft();
        top = v.getTop();
        right = v.getRight();
        bottom = v.getBottom();

        rotation = v.getRotation();
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }
}
