/*
 * Builds an edge path along y=0 from x=0 to the given width, with a circular notch whose centre
 * sits at width/2 + offsetX. Small arcs of radius bulge on each side join the notch to the edge.
 * The factor fl scales the bulge and moves the notch centre from cradleRadius at fl=0, where there
 * is no cut, to cradleVerticalOffset at fl=1. A straight line is drawn when the stored width is 0
 * or the circle does not reach the edge.
 */
package shape;

import geometry.PathBuilder;
import geometry.Shape;

/**
 * 弯月形状
 */
public class CradleShape extends Shape {
    /**
     * Angles in degrees passed to addArc.
     */
    public static final int ANGLE_90 = 90;
    public static final int ANGLE_180 = 180;
    public static final int ANGLE_270 = 270;
    public static final int ANGLE_180_B = 180;

    private float width;
    private float radius, bulge, cradleVerticalOffset;
    private float offsetX;

    /**
     * A negative cradleVerticalOffset throws IllegalArgumentException. The stored width starts at
     * 0, so buildPath draws a straight line until setWidth is called.
     */
    public CradleShape(float radius, float bulge, float cradleVerticalOffset) {
        this.radius = radius;
        this.bulge = bulge;
        this.cradleVerticalOffset = cradleVerticalOffset;
        if (cradleVerticalOffset < 0) {
            throw new IllegalArgumentException("cradleVerticalOffset must be positive.");
        }

        offsetX = 0;
    }

    @Override
    public void buildPath(float width, float fl, PathBuilder path) {
        if (this.width == 0) {
            path.lineTo(width, 0);
            return;
        }

        // The notch circle's radius is half the stored width plus radius; a stored width of 40
        // with radius 8 gives 28.
        float cradleRadius = (this.width + radius * 2) / 2;

        float updatedBulge = fl * bulge;
        float updatedOffsetX = width / 2 + offsetX;
        // Interpolates linearly: fl=1 gives cradleVerticalOffset and fl=0 gives cradleRadius. With
        // an offset of 0, cradleRadius 28 and fl 0.5, this gives 14 and a percentage of 0.5.
        float updatedCradleVerticalOffset = cradleVerticalOffset * fl + cradleRadius * (1 - fl);
        float percentage = updatedCradleVerticalOffset / cradleRadius;
        // At 1 or more, the notch circle does not cut below the edge, so the edge stays straight.
        if (percentage >= 1) {
            path.lineTo(width, 0);
            return;
        }

        // The side arcs have centres at y=bulge and touch the notch circle, whose centre is at
        // y=-offset, so their centres lie R+b apart with a vertical gap of offset+b. For example,
        // R=28, b=4 and offset=14 give sqrt(32² - 18²), about 26.46.
        float x = (float) Math.sqrt((cradleRadius + updatedBulge) * (cradleRadius + updatedBulge) - (updatedCradleVerticalOffset + updatedBulge) * (updatedCradleVerticalOffset + updatedBulge));
        float startX = updatedOffsetX - x;
        float endX = updatedOffsetX + x;
        // Continuing the example, atan(26.46/18) is about 55.8 degrees, so endAngle is about 34.2.
        // The notch arc then starts at 145.8 degrees with a sweep of about -111.6, opposite in
        // direction to the side arcs' positive sweeps.
        float startAngle = (float) Math.toDegrees(Math.atan(x / (updatedCradleVerticalOffset + updatedBulge)));
        float endAngle = ANGLE_90 - startAngle;

        path.lineTo(startX - updatedBulge, 0);
        path.addArc(startX - updatedBulge, 0, startX + updatedBulge, 0 + updatedBulge * 2, ANGLE_270, startAngle);
        path.addArc(updatedOffsetX - cradleRadius, -cradleRadius - updatedCradleVerticalOffset,
                updatedOffsetX + cradleRadius, cradleRadius - updatedCradleVerticalOffset,
                ANGLE_180_B - endAngle, endAngle * 2 - ANGLE_180);
        path.addArc(endX - updatedBulge, 0, endX + updatedBulge, 0 + updatedBulge * 2, ANGLE_270 - startAngle, startAngle);
        path.lineTo(width, 0);
    }

    public float getRadius() {
        return radius;
    }

    public float getBulge() {
        return bulge;
    }

    public float getWidth() {
        return width;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setBulge(float bulge) {
        this.bulge = bulge;
    }

    /**
     * This is the notch width that sets cradleRadius, not the edge width passed to buildPath.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getCradleVerticalOffset() {
        return cradleVerticalOffset;
    }

    public void setCradleVerticalOffset(float cradleVerticalOffset) {
        this.cradleVerticalOffset = cradleVerticalOffset;
    }
}
