/*
 * Turns raw sensor angles into requested screen orientations. Each onOrientationChanged call sorts
 * the angle into a 0, 90, 180 or 270 degree bucket and checks the display's actual rotation for
 * landscape changes. When the system auto-rotate setting is on and the bucket has changed, it asks
 * the listener for portrait, reverse landscape or landscape. Two fields remember the last bucket
 * and the last display rotation so each change is reported once. The listener may be cleared or
 * replaced at any time, and every use checks it for null.
 */
package app.orientation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import app.logger.AppLog;

public class OrientationDetector extends OrientationEventListener {

    public static final String TAG = "OrientationDetector";
    
    public OrientationListener listener;
    public Context context;
    
    public OrientationDetector(Context context) {
        super(context);
        this.context = context;
    }

    
    /**
     * The last angle bucket. It starts at 0, so a first reading near 0 degrees does not call
     * setScreenOrientation.
     */
    public int lastRotation;

    /**
     * Starts at 0, which equals Surface.ROTATION_0.
     */
    private int lastDisplayRotation;
    
    
    /**
     * 检查当前屏幕方向状态
     */
    private void checkDisplayRotation() {
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (null == wm) {
            return;
        }
        
        // 获取当前Activity方向
        int activityRotation = wm.getDefaultDisplay().getRotation();

        // Fires onLandscapeReverse once per change into a landscape display rotation. Portrait
        // rotations fire nothing.
        switch (activityRotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // 确实旋转了方向
                if (activityRotation == this.lastDisplayRotation) {
                    // 和上次一致，不做任何处理
                    return;
                }
                this.lastDisplayRotation = activityRotation;
                if (null != this.listener) {
                    this.listener.onLandscapeReverse();
                }
                AppLog.logInfo(TAG, "Singlee OrientationDetector onLandscapeReverse activityRotation :" + activityRotation);
                break;

            default:
                this.lastDisplayRotation = activityRotation;
                break;
        }
    }
    
    /**
     * 清除Listener
     */
    public void clearListener() {
        this.listener = null;
    }
    
    @Override
    public void onOrientationChanged(int orientation) {

        if (orientation == ORIENTATION_UNKNOWN) {
            return;
            // 手机平放时，检测不到有效的角度
        }
        int newRotation = -1;
        // Angles within 10 degrees of 90, 180 or 270 pick that bucket, angles below 10 or above
        // 350 count as 0, and the rest stay -1. For example, 95 gives 90, 45 gives -1, and 355
        // gives 0.
        if (orientation <= 350 && orientation >= 10) {
            if (orientation > 80 && orientation < 100) { // 90度
                newRotation = 90;
            } else if (orientation > 170 && orientation < 190) { // 180度
                newRotation = 180;
            } else if (orientation > 260 && orientation < 280) { // 270度
                newRotation = 270;
            }
        } else { // 0度
            newRotation = 0;
        }
        
        // Runs before the auto-rotate check, so landscape display changes are reported even when
        // auto-rotate is off.
        this.checkDisplayRotation();
        
        // 如果不开启重力感应则终止处理
        try {
            int isRotationOn = Settings.System.getInt(this.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (0 == isRotationOn) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting does not stop processing; the angle is then handled as if
            // auto-rotate were on.
            e.printStackTrace();
        }

        if (newRotation != this.lastRotation) {

            if (null != this.listener) {
                OrientationListener listener = this.listener;

                switch (newRotation) {
                    case 0:
                        // 切换回竖屏
                        listener.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 90:
                        listener.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    case 180:
                        break;
                    case 270:
                        // 切换横屏
                        listener.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            }
            // Also updated for 180 and -1. So passing through an in-between angle, such as 90 then
            // 45 then 90, fires the 90 request a second time.
            this.lastRotation = newRotation;
        }
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }
    
    /**
     * OrientationListener为方向监听接口
     */
    public interface OrientationListener {
        void onLandscapeReverse();

        void setScreenOrientation(int orientation);
    }
}
