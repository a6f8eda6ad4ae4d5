/*
 * Draws an image with rounded corners, a circle shape and a border. It hands geometry and painting
 * to a RoundedCornerMask in roundHelper, which every getter and setter reads or writes directly.
 * onSizeChanged passes the new size to the helper, draw rebuilds its path each frame and may clip
 * to it, and onDraw lets the helper paint over the image content. setClipBackground is the only
 * setter that calls invalidate(); values from the others take effect on the next redraw.
 */
package com.evmeto.lib.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

import app.image2.RoundedCornerMask;

public class RCImageView  extends ForegroundImageView {

    /**
     * Static, so all instances share it, and every constructor rewrites it with the same value on
     * a given device.
     */
    public static boolean isApi28;

    public RoundedCornerMask roundHelper = new RoundedCornerMask();

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isApi28 = Build.VERSION.SDK_INT >= 28;
    }

    public boolean hasForeground() {
        return roundHelper.antiAliasEnabled;
    }

    public boolean isCircle() {
        return roundHelper.circle;
    }

    @Override
    public void draw(Canvas canvas) {
        // When antiAliasEnabled is set, the whole view drawing is clipped to the helper's path,
        // not just onDraw's content. save/restore keeps the clip from affecting later drawing on
        // the same canvas.
        roundHelper.updatePath(this);
        if (roundHelper.antiAliasEnabled) {
            canvas.save();
            canvas.clipPath(roundHelper.path);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    // Radii are stored as x/y pairs: top-left, top-right, bottom-right, bottom-left
    public float getBottomLeftRadius() {
        return roundHelper.radii[6];
    }

    public float getBottomRightRadius() {
        return roundHelper.radii[4];
    }

    public int getStrokeColor() {
        return roundHelper.borderColor;
    }

    public int getStrokeWidth() {
        return roundHelper.borderWidth;
    }

    public float getTopLeftRadius() {
        return roundHelper.radii[0];
    }

    public float getTopRightRadius() {
        return roundHelper.radii[2];
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Below API 28, the content and the helper's drawing go into an offscreen layer bounded by
        // roundHelper.bounds, which restore() merges back. From API 28 on, they draw straight onto
        // the canvas.
        if (!isApi28) {
            canvas.saveLayer(this.roundHelper.bounds, null, Canvas.ALL_SAVE_FLAG);
        }
        super.onDraw(canvas);
        this.roundHelper.draw(canvas);
        if (!isApi28) {
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the helper's bounds in step with the view size; onDraw's layer uses them.
        roundHelper.setBounds(this, w, h);
    }

    public void setBottomLeftRadius(int radius) {
        // Writes both the x and y radius, so each corner is a circular arc.
        roundHelper.radii[6] = radius;
        roundHelper.radii[7] = radius;
    }

    public void setBottomRightRadius(int radius) {
        roundHelper.radii[4] = radius;
        roundHelper.radii[5] = radius;
    }

    public void setCircle(boolean circle) {
        roundHelper.circle = circle;
    }

    public void setClipBackground(boolean clip) {
        roundHelper.antiAliasEnabled = clip;
        invalidate();
    }

    /**
     * Sets every entry, both x and y of all four corners; e.g. 12 gives eight values of 12.
     */
    public void setRadius(int radius) {
        int i = 0;
        for (i = 0; i < roundHelper.radii.length; ++i) {
            roundHelper.radii[i] = radius;
        }
    }

    public void setStrokeColor(int color) {
        roundHelper.borderColor = color;
    }

    public void setStrokeWidth(int width) {
        roundHelper.borderWidth = width;
    }

    public void setTopLeftRadius(int radius) {
        roundHelper.radii[0] = radius;
        roundHelper.radii[1] = radius;
    }

    public void setTopRightRadius(int radius) {
        roundHelper.radii[2] = radius;
        roundHelper.radii[3] = radius;
    }
}
