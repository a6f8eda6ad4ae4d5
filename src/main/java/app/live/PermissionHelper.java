/*
 * Connects location permission to ModuleInitializer. initLocationConfig copies
 * PermissionRecorder's location flag into the static LocationConstants.enabled.
 * requestLocationPermission starts a ModuleInitializer run with module type 100 and passes its
 * grant or deny result to the caller's callback. hasLocationPermission asks
 * ModuleInitializer.checkModules with code 1.
 */
package app.live;

import android.app.Activity;
import android.content.Context;

import com.evmeto.lib.location.core.LocationConstants;

import permissionrecord.PermissionRecorder;
import init.ModuleInitializer;

/**
 * 权限处理辅助类
 * 处理位置权限相关逻辑
 */
public class PermissionHelper {

    /**
     * 定位配置初始化
     * 根据用户隐私权限设置更新定位状态
     */
    public static void initLocationConfig() {
        // The static flag changes only when this method runs, so later changes in
        // PermissionRecorder stay hidden until it is called again.
        boolean hasPermission = PermissionRecorder.isLocationEnabled();
        LocationConstants.enabled = hasPermission;
    }

    /**
     * 请求位置权限
     *
     * @param activity 当前Activity
     * @param callback 权限请求回调
     */
    public static void requestLocationPermission(Activity activity, final PermissionCallback callback) {
        // Builds and starts in one chain; the anonymous app.imagecrop.PermissionCallback adapts
        // the initializer's result to this class's own PermissionCallback.
        new ModuleInitializer.Builder(activity).
                setModuleType(100)
                .setConfig(new app.imagecrop.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        // A null callback is allowed: the request still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onDenied();
                        }

                    }
                    @Override
                    public void onGranted() {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }
                })
                .build().start();

    }

    /**
     * 检查是否已授予位置权限
     *
     * @param context 上下文
     * @return true表示已授予权限
     */
    public static boolean hasLocationPermission(Context context) {
        return ModuleInitializer.checkModules(context, 1);
    }



    /**
     * 权限请求回调接口
     */
    public interface PermissionCallback {
        /**
         * 权限已授予
         */
        void onGranted();

        /**
         * 权限被拒绝
         */
        void onDenied();
    }
}
