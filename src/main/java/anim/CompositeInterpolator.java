/*
 * Routes every interpolation, value, length, description and path query to whichever curve is
 * currently active, so one interpolator can switch between a path curve and a cubic curve at
 * runtime. The path curve is built eagerly and is active from construction. The cubic curve is
 * created only on the first timed setup and then reused. Each setter both configures its curve and
 * makes it the active one, so the last setter called decides all later results.
 */
package anim;

import interpolation.BaseInterpolator;

import curve.CubicCurve;
import curve.Curve;
import curve.PathCurve;

public class CompositeInterpolator extends BaseInterpolator {
    public Curve activeDelegate;
    public PathCurve pathDelegate;
    public CubicCurve bezierDelegate;


    public CompositeInterpolator() {
        activeDelegate = pathDelegate = new PathCurve();
    }


    public String describeAt(String parameter, float value) {
        return activeDelegate.describeAt(parameter, value);
    }

    public boolean isPath() {
        return activeDelegate.isPath();
    }

    @Override
    public float getInterpolation(float input) {
        return activeDelegate.getInterpolation(input);
    }

    public float getValueAt(float t) {
        return activeDelegate.getValueAt(t);
    }

    public void setCurve(float v0, float v1, float v2, float v3, float v4, float v5) {
        activeDelegate = pathDelegate;
        pathDelegate.setCurve(v0, v1, v2, v3, v4, v5);
    }

    public void setCurveTimed(float period, float amp, float offset, float curveWeight, float leftDuration, float topDuration, float rightStartLeft, int easing) {
        if (bezierDelegate == null) {
            bezierDelegate = new CubicCurve();
        }
        activeDelegate = bezierDelegate;
        bezierDelegate.setCurveTimed(period, amp, offset, curveWeight, leftDuration, topDuration, rightStartLeft, easing);
    }

    @Override
    public float getLength() {
        return activeDelegate.getLength();
    }

}
