/*
 * Custom permission flow: ImageCropper calls showRationale before the camera and requestPermission
 * before the gallery, continuing only on granted.
 */
package app.imagecrop;

import android.app.Activity;

public interface PermissionHandler {
    /**
     * 打开相机前调用
     */
    void showRationale(Activity activity, PermissionCallback callback);
    /**
     * 打开相册前调用
     */
    void requestPermission(Activity activity, PermissionCallback callback);
}
