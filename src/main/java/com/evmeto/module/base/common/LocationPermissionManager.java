/*
 * Decides whether location may be used; when it may not, shows an explanatory dialog followed by
 * the system permission request and reports the result through OnLocationPermissionListener. On
 * Android M and above the actual permission state decides. Below M, a stored flag saying the
 * dialog was once accepted counts as a grant. Accepting the dialog stores that flag and sets
 * LocationConstants.sIgnoreLocationTips, which refreshLocationState later reloads from storage.
 */
package com.evmeto.module.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.evmeto.lib.location.core.LocationConstants;
import com.evmeto.lib.permission.DYPermissionHelper;
import com.evmeto.lib.permission.DYPermissionListenerAdapter;
import com.evmeto.module.base.util.PermissionDialogUtil;

import java.util.List;

import tv.douyu.module.base.R;

public class LocationPermissionManager {

    private LocationPermissionManager(){

    }

    /**
     * Copies the stored accepted-dialog flag into the shared tip flag, so tips stay hidden once
     * the dialog has been accepted.
     */
    public static void refreshLocationState(){
        LocationConstants.sIgnoreLocationTips = PermissionDialogUtil.isLocationRequested();
    }

    /**
     * The listener may be null; each callback site checks it before calling.
     */
    public static void requestLocationPermission(final Activity activity, final OnLocationPermissionListener listener){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (hasLocationPermission(activity)){
                //已经拥有定位权限
                if (listener != null){
                    listener.onGranted();
                }
            }else{
                //权限被拒绝
                showPermissionDialog(activity, listener);
            }
        } else {
            // Below M permissions are granted at install, so an accepted dialog is enough to
            // report success.
            if (PermissionDialogUtil.isLocationRequested()){
                //请求过定位权限，默认拥有权限
                if (listener != null){
                    listener.onGranted();
                }
            }else {
                showPermissionDialog(activity, listener);
            }
        }
    }

    private static void showPermissionDialog(final Activity activity, final OnLocationPermissionListener listener) {
        // The first click handler reports denial; the second records acceptance and then checks or
        // requests the permission.
        PermissionDialogUtil.showPermissionDialog(activity, activity.getString(R.string.permission_tips_location_content), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null){
                    listener.onDenied();//用户拒绝定位授权
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored before the check, so a later call below M goes straight to onGranted even
                // if the system request is refused.
                LocationConstants.sIgnoreLocationTips = true;
                PermissionDialogUtil.setLocationRequested();
                // If the permission is already held, the system prompt is skipped.
                if (DYPermissionHelper.hasPermissions(activity,
                        getLocationPermissions())) {
                    if (listener != null){
                        listener.onGranted();
                    }
                } else {
                    requestRuntimePermission(activity, listener);
                }
            }
        });
    }

    /**
     * Ordinary and permanent denial both map to onDenied, so callers cannot tell them apart.
     */
    private static void requestRuntimePermission(Context context, final OnLocationPermissionListener listener){
        DYPermissionHelper.requestPermissions(context,
                getLocationPermissions(),
                new DYPermissionListenerAdapter() {
                    @Override
                    public void onPermissionGranted(List<String> grantedList) {
                        super.onPermissionGranted(grantedList);
                        if (listener != null) {
                            listener.onGranted();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> normalDeniedList) {
                        super.onPermissionDenied(normalDeniedList);
                        if (listener != null){
                            listener.onDenied();
                        }
                    }

                    @Override
                    public void onPermissionAlwaysDenied(List<String> alwaysDeniedList) {
                        super.onPermissionAlwaysDenied(alwaysDeniedList);
                        if (listener != null) {
                            listener.onDenied();
                        }
                    }
                });
    }

    public static boolean hasLocationPermission(Context context){
        return DYPermissionHelper.hasPermissions(context, getLocationPermissions());
    }

    /**
     * The same list backs hasLocationPermission and both request paths, so they check the same
     * permissions.
     */
    private static String[] getLocationPermissions() {
        return DYPermissionHelper.getPermissionsForCode(15);
    }


    public interface OnLocationPermissionListener{
        void onGranted();
        void onDenied();
    }

}
