/*
 * Holds the clip shape of a rounded or circular image view and paints its border and mask onto a
 * canvas. setSize stores the view bounds and rebuilds the path, which updatePath derives from the
 * padded area, the circle flag and the corner radii, and draw then paints with that path. Fields
 * are public, so after changing radii or circle, updatePath must run again before draw picks them
 * up.
 */
package com.evmeto.lib.image.view;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

class RCHelper {
    /**
     * Eight values, an x and y radius for each corner in the order Path.addRoundRect expects:
     * top-left, top-right, bottom-right, bottom-left.
     */
    public float[] radii = new float[8];

    public int borderColor;
    public int borderWidth = 0;

    public RectF bounds;

    public Path path;
    public Region clipRegion;

    public boolean circle = false;

    public boolean enabled = true;

    public Paint paint;

    public int cachedWidth;

    public ColorStateList borderColorList;

    public RCHelper() {
        reset();
    }

    public void reset() {
        borderColor = Color.WHITE;
        cachedWidth = -1;
        radii[0] = radii[1] = radii[2] = radii[3] = radii[4] = radii[5] = radii[6] = radii[7] = 0;
        bounds = new RectF();
        path = new Path();
        clipRegion = new Region();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(!RCImageView.disableAntiAlias);
    }

    public void setSize(View v, int width, int height) {
        bounds.set(0, 0, width, height);
        updatePath(v);
    }

    public void updatePath(View v) {
        int width = (int) bounds.width();
        int height = (int) bounds.height();

        RectF boundsF = new RectF();
        boundsF.left = v.getPaddingLeft();
        boundsF.top = v.getPaddingTop();
        boundsF.right = width - v.getPaddingRight();
        boundsF.bottom = height - v.getPaddingBottom();

        path.reset();

        if (circle) {
            // The circle uses half the shorter padded side but is centred on the full unpadded
            // size; for example 200x100 with no padding gives radius 50 at (100, 50).
            float radius = boundsF.width() >= boundsF.height() ? boundsF.height() / 2 : boundsF.width() / 2;
            PointF center = new PointF(width / 2, height / 2);
            path.addCircle(center.x, center.y, radius, Path.Direction.CW);

        } else {
            path.addRoundRect(boundsF, radii, Path.Direction.CW);
        }
        path.moveTo(0, 0);
        path.moveTo(width, height);

        Region area = new Region((int) boundsF.left, (int) boundsF.top,
                (int) boundsF.right, (int) boundsF.bottom);
        // The clip region is the path limited to the padded rectangle.
        clipRegion.setPath(path, area);
    }

    public void draw(Canvas c) {
        if (borderWidth > 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            // The stroke is centred on the path, so doubling the width leaves borderWidth pixels
            // inside the shape once the final fill masks away the outer half.
            paint.setStrokeWidth(borderWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            c.drawPath(path, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            c.drawPath(path, paint);
        }
        // This DST_IN fill must come last: it keeps only pixels inside the path, trimming both the
        // image and the outer half of any border.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        c.drawPath(path, paint);
    }
}
