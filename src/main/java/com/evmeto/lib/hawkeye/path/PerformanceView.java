/*
 * Transparent overlay placed on an activity's window to detect its first draw. After drawing, the
 * first pass that finds an Activity tag looks up that activity's PathData and calls setDrawTime.
 * The first flag then blocks later draws, and each PathData owns one view, so this happens at most
 * once per activity.
 */
package com.evmeto.lib.hawkeye.path;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.lib.hawkeye.Hawkeye;

public class PerformanceView extends FrameLayout {

    public boolean first = true;

    public PerformanceView(@NonNull Context context) {
        super(context);
    }

    public PerformanceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PerformanceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The tag is set in onActivityResumed, so draws before that are ignored and do not clear
        // the first flag.
        if (getTag() != null && getTag() instanceof Activity) {
            if (first) {
                first = false;

                Activity activity = (Activity) getTag();

                PathData pathData = Hawkeye.getInstance().getPathDataManager().getMap().get(activity);
                // A missing entry, as after onActivityDestroyed, still clears the flag, and
                // nothing is recorded.
                if (pathData != null) {
                    pathData.setDrawTime();
                }
            }
        }
    }
}
