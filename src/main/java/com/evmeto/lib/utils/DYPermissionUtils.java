/*
 * Checks and requests Android runtime permissions, and shows the dialogs used after a refusal.
 * Each request code maps to a fixed permission group through getPermissionsForRequestCode. The two
 * checkAndRequestPermissions overloads look up that group and test it with hasPermissions. When
 * anything is missing they either start the system request or, for the write-settings group, open
 * the system settings screen. The answer comes back to the caller under the same request code. The
 * caller can then test the grant array with isAllGranted and use isAnyPermissionPermanentlyDenied
 * to choose between asking again and sending the user to app settings through one of the two
 * dialogs.
 */
package com.evmeto.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

public class DYPermissionUtils {


    private static final String TAG = DYPermissionUtils.class.getSimpleName();

    // 6.0运行时权限
    public final static String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    public final static String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    public final static String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public final static String CAMERA = Manifest.permission.CAMERA;

    public final static String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    public final static String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    public final static String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    public final static String GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    /**
     * This is not granted through the normal permission dialog. hasPermissions tests it with
     * Settings.System.canWrite, and checkAndRequestPermissions opens a settings screen for it
     * instead of calling requestPermissions.
     */
    public final static String WRITE_SETTINGS = Manifest.permission.WRITE_SETTINGS;

    /**
     * Request codes come back unchanged in the result callbacks. getPermissionsForRequestCode maps
     * each of them to a group, except REQUEST_CODE_NONE.
     */
    public static final int REQUEST_CODE_PHONE_STORAGE = 11;

    public static final int REQUEST_CODE_CAMERA = 12;

    public static final int REQUEST_CODE_CAMERA_MIC_STORAGE = 13;

    public static final int REQUEST_CODE_CAMERA_MIC_STORAGE_2 = 14;

    public static final int REQUEST_CODE_LOCATION = 15;

    public static final int REQUEST_CODE_SETTINGS = 16;

    /**
     * This code has no case in getPermissionsForRequestCode, so both checkAndRequestPermissions
     * overloads return true for it at once and request nothing.
     */
    public static final int REQUEST_CODE_NONE = 17;

    public static final int REQUEST_CODE_CAMERA_MIC = 18;

    public static final int REQUEST_CODE_CAMERA_MIC_ALT = 19;

    public static final int REQUEST_CODE_CAMERA_MIC_EXTRA = 21;

    public static final int REQUEST_CODE_MIC = 20;

    public static final int REQUEST_CODE_STORAGE_WRITE = 22;

    /**
     * Permission groups returned by getPermissionsForRequestCode. The arrays are public and
     * shared, so writing into one changes the group for every later caller.
     */
    public static final String[] PHONE_STORAGE_PERMISSIONS = {READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = {CAMERA};
    public static final String[] CAMERA_MIC_PERMISSIONS = {CAMERA, RECORD_AUDIO};
    public static final String[] CAMERA_MIC_STORAGE_PERMISSIONS = {CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    public static final String[] LOCATION_PERMISSIONS = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    public static final String[] SETTINGS_PERMISSIONS = {WRITE_SETTINGS};
    public static final String[] CAMERA_MIC_PERMISSIONS_ALT = {CAMERA, RECORD_AUDIO};
    public static final String[] CAMERA_MIC_PERMISSIONS_EXTRA = {CAMERA, RECORD_AUDIO};
    public static final String[] MIC_PERMISSIONS = {RECORD_AUDIO};
    public static final String[] STORAGE_PERMISSIONS = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    /**
     * Starts a request for this one permission only when it is not yet held. It returns true when
     * a request was started and false when the permission was already granted, so true means "wait
     * for onRequestPermissionsResult with requestCode".
     */
    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        boolean granted = ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{permission},
                    requestCode);
            return true;
        }
        return false;
    }

    /**
     * 判断是否有一个或多个权限
     *
     * @param context 上下文
     * @param perms   权限列表
     * @return true 已获取所有权限
     */
    public static boolean hasPermissions(Context context, String[] perms) {

        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Stops at the first permission not held. An empty array falls through to true.
        for (String perm : perms) {

            // A null context or a null entry is skipped rather than counted as missing, so a null
            // context makes the whole check return true.
            if (context == null || perm == null) {
                continue;
            }

            // WRITE_SETTINGS is tested with Settings.System.canWrite. Every other permission is
            // tested with checkSelfPermission.
            boolean hasPerm = WRITE_SETTINGS.equals(perm) ? Settings.System.canWrite(context)
                    : ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when every permission of the group is already held. Otherwise it starts
     * the system request with requestType as the request code and returns false; the outcome
     * arrives later in the Activity's onRequestPermissionsResult, or in its onActivityResult for
     * REQUEST_CODE_SETTINGS. Codes without a group return true and request nothing.
     */
    public static boolean checkAndRequestPermissions(Activity activity, int requestType) {

        String[] perms = getPermissionsForRequestCode(requestType);

        if (perms == null || perms.length == 0) {
            return true;
        }

        // Below M, hasPermissions returns true, so nothing is ever requested there.
        boolean allPerms = hasPermissions(activity, perms);

        if (!allPerms) {
            // The write-settings group is sent to the system settings page for this package. Its
            // return arrives as an activity result with requestType as the request code.
            if (requestType == REQUEST_CODE_SETTINGS) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestType);
            } else {
                ActivityCompat.requestPermissions(activity, perms, requestType);
            }
        }

        return allPerms;
    }

    /**
     * Codes 13 and 14 share one group. Codes 18, 19 and 21 each yield camera plus microphone from
     * separate arrays of equal content. Any unlisted code returns null, which the callers treat as
     * nothing to request.
     */
    public static String[] getPermissionsForRequestCode(int requestType) {

        switch (requestType) {
            case REQUEST_CODE_PHONE_STORAGE:
                return PHONE_STORAGE_PERMISSIONS;
            case REQUEST_CODE_CAMERA:
                return CAMERA_PERMISSIONS;
            case REQUEST_CODE_CAMERA_MIC_STORAGE:
                return CAMERA_MIC_STORAGE_PERMISSIONS;
            case REQUEST_CODE_CAMERA_MIC_STORAGE_2:
                return CAMERA_MIC_STORAGE_PERMISSIONS;
            case REQUEST_CODE_LOCATION:
                return LOCATION_PERMISSIONS;
            case REQUEST_CODE_SETTINGS:
                return SETTINGS_PERMISSIONS;
            case REQUEST_CODE_CAMERA_MIC:
                return CAMERA_MIC_PERMISSIONS_ALT;
            case REQUEST_CODE_CAMERA_MIC_ALT:
                return CAMERA_MIC_PERMISSIONS;
            case REQUEST_CODE_CAMERA_MIC_EXTRA:
                return CAMERA_MIC_PERMISSIONS_EXTRA;
            case REQUEST_CODE_MIC:
                return MIC_PERMISSIONS;
            case REQUEST_CODE_STORAGE_WRITE:
                return STORAGE_PERMISSIONS;
            default:
                return null;
        }
    }

    /**
     * The request goes through the fragment, so the result is delivered to the fragment's
     * onRequestPermissionsResult, or its onActivityResult for REQUEST_CODE_SETTINGS. A detached
     * fragment has a null context, so hasPermissions
     * returns true and no request is made.
     */
    public static boolean checkAndRequestPermissions(Fragment fragment, int requestType) {

        String[] perms = getPermissionsForRequestCode(requestType);

        if (perms == null || perms.length == 0) {
            return true;
        }

        boolean allPerms = hasPermissions(fragment.getContext(), perms);

        if (!allPerms) {
            if (requestType == REQUEST_CODE_SETTINGS) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.fromParts("package", fragment.getContext().getPackageName(), null));
                fragment.startActivityForResult(intent, requestType);
            } else {
                // Fragment.requestPermissions delivers the result to this fragment rather than to
                // its activity.
                fragment.requestPermissions(perms, requestType);
            }
        }

        return allPerms;
    }

    /**
     * Returns true only for a non-empty array whose entries are all PERMISSION_GRANTED. For
     * example, {GRANTED, DENIED} gives false, and an empty array also counts as not granted.
     */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 是否有权限被拒绝且用户选择了 Never ask again
     *
     * @param activity context
     * @param perms    权限列表
     */
    public static boolean isAnyPermissionPermanentlyDenied(Activity activity, String[] perms) {

        if (perms == null || perms.length == 0) return false;

        // No runtime permissions below M, so nothing can be permanently denied
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // A permission counts as permanently denied when it is not held and
        // shouldShowRequestPermissionRationale returns false. That call is also false before a
        // permission was ever requested, so call this only after a refusal. It returns at the
        // first such permission.
        for (String perm : perms) {
            boolean denied = ContextCompat.checkSelfPermission(activity, perm)
                    != PackageManager.PERMISSION_GRANTED;

            if (denied && !activity.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 因缺少权限而提示的二次授权对话框
     *
     * @param goSetByHand      是否是有些权限用户设置了Never ask again
     * @param activity         当前页面，以便显示Dialog
     * @param negativeListener 用户点击去授权
     * @param positiveListener 点击退出
     */
    public static void showPermissionDialog(boolean goSetByHand, Activity activity, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        // Nothing is shown while the activity is finishing.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // The negative button carries the caller's "go grant" action and the positive button
        // carries quit. The caller's listeners decide what each one really does.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
        // goSetByHand picks the text that points the user to app settings, for permissions that
        // can no longer be requested. Otherwise the text asks the user to allow them again.
        if (goSetByHand) {
            builder.setNegativeButton("去开启", negativeListener);
            builder.setMessage("星河无法获取启动应用需要的相关权限，请前往应用设置开启权限");
        } else {
            builder.setNegativeButton("去允许", negativeListener);
            builder.setMessage("为保证您正常、安全的使用星河，需要获取相关权限，请允许");
        }
        builder.setPositiveButton("退出", positiveListener);
        // The dialog is not cancelable, so back and outside taps leave it open until a button is
        // pressed.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Offers to open this app's details page in system settings, where permanently denied
     * permissions can be granted by hand. The cancel button only dismisses the dialog.
     */
    public static void showSettingsDialog(final Activity activity) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage("为保证您正常、安全的使用星河，需要获取相关权限，请允许");
        builder.setNegativeButton("去允许", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
