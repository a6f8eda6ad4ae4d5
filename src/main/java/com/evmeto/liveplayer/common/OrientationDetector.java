/*
 * Turns OrientationEventListener angles into portrait, landscape and reverse-landscape requests
 * for a registered OrientationChangeListener. Each sensor callback first checks the display
 * rotation from WindowManager and reports a change into a landscape rotation through
 * onLandscapeReverse. Then, only if system auto-rotate is on, it buckets the angle and reports a
 * new bucket through onRotationChanged. lastRotation and lastDisplayRotation hold the last values
 * seen, so each change is announced once.
 */
package com.evmeto.liveplayer.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.orhanobut.logger.MasterLog;

/**
 * 重力旋转坐标监听
 */
public class OrientationDetector extends OrientationEventListener {
    private static final String TAG = "OrientationDetector";
    private int lastRotation;
    private int lastDisplayRotation;
    private OrientationChangeListener listener;
    private Context context;

    public OrientationDetector(Context context) {
        super(context);
        this.context = context;
    }

    public interface OrientationChangeListener {
        void onRotationChanged(int activityClickRotation);

        void onLandscapeReverse();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // An angle outside the four 20-degree windows keeps -1. For example, 85 gives 90 and 45
        // gives -1; 10 and 350 also give -1 because the bounds are exclusive.
        int rotation = -1;
        if (orientation == -1) {
            return;
        }
        if (orientation > 350 || orientation < 10) {
            rotation = 0;
        } else if (orientation > 80 && orientation < 100) {
            rotation = 90;
        } else if (orientation > 170 && orientation < 190) {
            rotation = 180;
        } else if (orientation > 260 && orientation < 280) {
            rotation = 270;
        }

        // This runs before the auto-rotate check, so display-rotation changes are reported even
        // when the user has locked rotation.
        checkReverseLandscape();

        // 如果旋转关闭了，不进行通知(这种情况用户还不能进行横屏操作)
        try {
            int status = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            if (status == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting is only logged, and notification continues as if rotation were
            // enabled.
            e.printStackTrace();
        }

        // lastRotation starts at 0, so a first portrait reading is not reported. 180 and -1 are
        // stored without a callback, so the sequence 90, 45, 90 reports reverse landscape twice.
        if (rotation != lastRotation) {
            if (listener != null) {
                if (rotation == 0) {
                    // 竖屏
                    listener.onRotationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (rotation == 90) {
                    // 反向横屏
                    listener.onRotationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (rotation == 270) {
                    // 正向横屏
                    listener.onRotationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            lastRotation = rotation;
        }
    }

    /**
     * 当前反转横屏状态切换
     */
    private void checkReverseLandscape() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }
        // Surface.ROTATION_* values are compared with and stored into lastDisplayRotation, kept
        // apart from the degrees that onOrientationChanged stores in lastRotation.
        int activityClickRotation = wm.getDefaultDisplay().getRotation();
        // 反转屏幕状态没有改变，直接返回
        if (activityClickRotation == lastDisplayRotation) {
            return;
        }

        // Only landscape display rotations notify; portrait leaves lastDisplayRotation untouched.
        if (activityClickRotation == Surface.ROTATION_270 ||
                activityClickRotation == Surface.ROTATION_90) { // 横屏
            // lastDisplayRotation starts at 0, which equals Surface.ROTATION_0, so the first
            // landscape rotation notifies. Going from 90 to 270 notifies again, but 90, then
            // portrait, then 90 does not, because portrait is never stored.
            lastDisplayRotation = activityClickRotation;
            if (listener != null) {
                listener.onLandscapeReverse();
            }

            MasterLog.info(TAG, "Devon OrientationDetector onLandscapeReverse activityRotation :" + activityClickRotation);
        }
    }

    public void removeListener() {
        // Later sensor callbacks still run, but they notify nobody.
        listener = null;
    }

    public void setListener(OrientationChangeListener listener) {
        this.listener = listener;
    }
}
