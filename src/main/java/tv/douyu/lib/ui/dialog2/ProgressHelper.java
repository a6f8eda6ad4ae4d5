/*
 * Keeps a full set of look and motion settings for a ProgressWheel view and pushes them onto the
 * wheel. Every setter stores its value and calls applyToWheel, which does nothing until a wheel is
 * attached. After that it copies only the values that differ from the wheel's own. Values set
 * before setProgressWheel are therefore kept and applied all together on attach.
 */
package tv.douyu.lib.ui.dialog2;

import android.content.Context;

import com.pnikosis.materialishprogress.ProgressWheel;

import tv.douyu.lib.ui.R;

public class ProgressHelper {

    private ProgressWheel progressWheel;

    private int barWidth;

    private int barColor;

    private int rimWidth;

    private int rimColor;

    private float progress;

    private int circleRadius;

    /**
     * Starts as true, so an attached wheel spins unless stopSpinning is called.
     */
    private boolean spinning = true;

    /**
     * Chooses which wheel method applyToWheel uses for progress: setInstantProgress when true,
     * setProgress when false.
     */
    private boolean instantProgress;

    private float spinSpeed = 0.75f;

    public ProgressHelper(Context context) {
        // The bar is one pixel wider than the shared circle-width dimension, so a 3 px dimension
        // gives a 4 px bar.
        barWidth = context.getResources().getDimensionPixelSize(R.dimen.lib_common_circle_width) + 1;
        barColor = context.getResources().getColor(R.color.lib_success_stroke_color);
        // Zero rim width with color 0, which is fully transparent as an ARGB int, leaves no
        // visible rim.
        rimWidth = 0;
        rimColor = 0;
        instantProgress = false;
        // Starts at -1 and is pushed to the wheel whenever it differs from the wheel's progress.
        progress = -1;
        circleRadius = context.getResources().getDimensionPixelOffset(R.dimen.lib_progress_circle_radius);
    }

    public ProgressWheel getProgressWheel() {
        return progressWheel;
    }

    public void setProgressWheel(ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
        applyToWheel();
    }

    /**
     * 设置progressWheel
     */
    private void applyToWheel() {
        if (progressWheel == null) {
            return;
        }
        // Changes the spin state only when it differs from the wheel's, so repeated start or stop
        // calls do not restart the animation.
        if (!spinning && progressWheel.isSpinning()) {
            progressWheel.stopSpinning();
        } else if (spinning && !progressWheel.isSpinning()) {
            progressWheel.spin();
        }

        if (spinSpeed != progressWheel.getSpinSpeed()) {
            progressWheel.setSpinSpeed(spinSpeed);
        }

        if (barWidth != progressWheel.getBarWidth()) {
            progressWheel.setBarWidth(barWidth);
        }

        if (barColor != progressWheel.getBarColor()) {
            progressWheel.setBarColor(barColor);
        }

        if (rimWidth != progressWheel.getRimWidth()) {
            progressWheel.setRimWidth(rimWidth);
        }
        if (rimColor != progressWheel.getRimColor()) {
            progressWheel.setRimColor(rimColor);
        }
        // Float values are compared exactly. For example, setProgress(0.5f) on a wheel already at
        // 0.5 makes no call.
        if (progress != progressWheel.getProgress()) {
            if (instantProgress) {
                progressWheel.setInstantProgress(progress);
            } else {
                progressWheel.setProgress(progress);
            }
        }

        if (circleRadius != progressWheel.getCircleRadius()) {
            progressWheel.setCircleRadius(circleRadius);
        }
    }

    public void resetWheel() {
        if (progressWheel != null) {
            // Acts on the wheel directly and leaves the stored settings untouched, so the next
            // applyToWheel does not undo it.
            progressWheel.resetCount();
        }
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void startSpinning() {
        spinning = true;
        applyToWheel();
    }

    public void stopSpinning() {
        spinning = false;
        applyToWheel();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clears the instant flag, so the wheel moves to the new value by its own setProgress
        // rather than by setInstantProgress.
        instantProgress = false;
        this.progress = progress;
        applyToWheel();
    }

    public void setInstantProgress(float progress) {
        this.progress = progress;
        instantProgress = true;
        applyToWheel();
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        applyToWheel();
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        applyToWheel();
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        applyToWheel();
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        applyToWheel();
    }

    public int getRimColor() {
        return rimColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        applyToWheel();
    }

    public float getSpinSpeed() {
        return spinSpeed;
    }

    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
        applyToWheel();
    }
}
