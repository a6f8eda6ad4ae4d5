/*
 * Wraps a runtime permission library behind static calls that check, request and look up Android
 * permissions. hasPermissions checks grants locally through ContextCompat. Each requestPermissions
 * overload builds a PermissionManager request for its host type and turns the library's granted
 * and denied callbacks into calls on a DYPermissionListener. The ForCode overloads first turn a
 * request code into one of the shared permission arrays through getPermissionsForCode and then
 * take the same path, so an unmapped code ends in the null guard of requestPermissions. The class
 * has no fields except static final constants.
 */
package com.evmeto.lib.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import java.util.List;

import runtimepermission.PermissionAction;
import runtimepermission.PermissionManager;

/**
 * Static helper around PermissionManager. It can request for a Context, a support Fragment or a
 * platform Fragment, and it maps the CODE_* request codes to permission arrays.
 */
public class DYPermissionHelper {

    private static final String TAG = "DYPermissionHelper";

    // phone
    public static final String PERMISSION_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    // storage
    public static final String PERMISSION_READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    // camera
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;

    // audio
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    // location
    public static final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION; // 粗略定位

    // contact
    public static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    // settings
    public static final String PERMISSION_WRITE_SETTINGS = Manifest.permission.WRITE_SETTINGS;

    /***************************************** Request Code *******************************************/
    public static final int CODE_PHONE_STORAGE = 11;
    public static final int CODE_CAMERA = 12;
    /**
     * getPermissionsForCode returns CAMERA_AUDIO_PERMISSIONS_ALT for this code and for
     * CODE_CAMERA_AUDIO_ALT alike.
     */
    public static final int CODE_CAMERA_AUDIO = 13;
    public static final int CODE_CAMERA_AUDIO_ALT = 14;
    public static final int CODE_LOCATION = 15;
    public static final int CODE_SETTINGS = 16;
    /**
     * No case in getPermissionsForCode handles this code, so it maps to null and a ForCode request
     * with it does nothing.
     */
    public static final int CODE_RESERVED = 17;
    public static final int CODE_CAMERA_AUDIO_EXTRA = 18;
    public static final int CODE_CAMERA_AUDIO_LOCATION = 19;
    public static final int CODE_AUDIO = 20;
    public static final int CODE_CAMERA_AUDIO_X = 21;

    /**
     * getPermissionsForCode hands out these arrays as the same instances, so writing into one
     * changes every later lookup and request that uses it; callers must treat them as read-only.
     */
    public static final String[] PHONE_STORAGE_PERMISSIONS = {
            PERMISSION_PHONE_STATE,
            PERMISSION_READ_STORAGE,
            PERMISSION_WRITE_STORAGE
    };

    public static final String[] CAMERA_PERMISSIONS = {
            PERMISSION_CAMERA
    };

    public static final String[] CAMERA_AUDIO_LOCATION_PERMISSIONS = {
            PERMISSION_CAMERA,
            PERMISSION_RECORD_AUDIO,
            PERMISSION_FINE_LOCATION,
            PERMISSION_COARSE_LOCATION
    };

    /**
     * Holds the same two permissions as CAMERA_AUDIO_PERMISSIONS_ALT and
     * CAMERA_AUDIO_PERMISSIONS_EXTRA; only CODE_CAMERA_AUDIO_X selects this array.
     */
    public static final String[] CAMERA_AUDIO_PERMISSIONS = {
            PERMISSION_CAMERA,
            PERMISSION_RECORD_AUDIO
    };

    public static final String[] CAMERA_AUDIO_PERMISSIONS_ALT = {
            PERMISSION_CAMERA,
            PERMISSION_RECORD_AUDIO
    };

    /**
     * 定位使用的权限
     */
    public static final String[] LOCATION_PERMISSIONS = {
            PERMISSION_FINE_LOCATION,
            PERMISSION_COARSE_LOCATION
    };

    /**
     * 写入系统设置权限
     */
    public static final String[] SETTINGS_PERMISSIONS = {
            PERMISSION_WRITE_SETTINGS
    };

    public static final String[] CAMERA_AUDIO_PERMISSIONS_EXTRA = {
            PERMISSION_CAMERA,
            PERMISSION_RECORD_AUDIO
    };

    /**
     * 录音使用
     */
    public static final String[] AUDIO_PERMISSIONS = {
            PERMISSION_RECORD_AUDIO
    };


    /**
     * Every non-null entry must report PERMISSION_GRANTED for a true result, and null entries are
     * skipped; an empty array gives true. For example {CAMERA, null} with camera granted returns
     * true, while {CAMERA, RECORD_AUDIO} with audio not granted returns false at the second entry.
     */
    public static boolean hasPermissions(Context context, @NonNull String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 系统版本低于6.0
            return true;
        }
        // A null context is answered with true, without checking anything.
        if (context == null) {
            return true;
        }
        for (String p : permissions) {
            if (p != null && ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求单个权限
     */
    public static void requestPermission(final Context context, final String permission, final DYPermissionListener listener) {
        // A null or empty permission returns before any request, so the listener gets no callback
        // at all.
        if (TextUtils.isEmpty(permission)) return;
        requestPermissions(context, new String[]{permission}, listener);
    }

    /**
     * Same guard as the Context overload, then the request runs with the support Fragment as its
     * host.
     */
    public static void requestPermission(final Fragment context, final String permission, final DYPermissionListener listener) {
        if (TextUtils.isEmpty(permission)) return;
        requestPermissions(context, new String[]{permission}, listener);
    }

    /**
     * Same guard, with the platform Fragment as the request host.
     */
    public static void requestPermission(final android.app.Fragment context, final String permission, final DYPermissionListener listener) {
        if (TextUtils.isEmpty(permission)) return;
        requestPermissions(context, new String[]{permission}, listener);
    }


    public static void requestPermissions(final Context context, final @NonNull String[] permissions,
                                          final DYPermissionListener listener) {
        // A null host, a null array or an empty array returns silently and no listener method is
        // called; a ForCode call with an unmapped code also ends here.
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }
        // The builder takes the permissions and both callbacks before start() launches the
        // request; results arrive later through the PermissionAction callbacks, not through a
        // return value.
        PermissionManager.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new PermissionAction<List<String>>() {
                    @Override
                    public void onAction(List<String> strings) {
                        // listener may be null; then the grant result is dropped.
                        if (listener != null) {
                            listener.onPermissionGranted(strings);
                        }
                    }
                })
                .onDenied(new PermissionAction<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> strings) {
                        // With no listener the denial is dropped before hasAlwaysDeniedPermission
                        // runs.
                        if (listener == null) {
                            return;
                        }
                        // Exactly one callback fires for the denied list. It goes to
                        // onPermissionAlwaysDenied when PermissionManager.hasAlwaysDeniedPermission
                        // reports true for it, otherwise to onPermissionDenied.
                        if (PermissionManager.hasAlwaysDeniedPermission(context, strings)) {
                            listener.onPermissionAlwaysDenied(strings);
                        } else {
                            listener.onPermissionDenied(strings);
                        }
                    }
                }).start();
    }


    /**
     * Same flow as the Context overload. The support Fragment is what PermissionManager and the
     * always-denied check receive.
     */
    public static void requestPermissions(final Fragment context, final @NonNull String[] permissions,
                                          final DYPermissionListener listener) {
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }
        PermissionManager.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new PermissionAction<List<String>>() {
                    @Override
                    public void onAction(List<String> strings) {
                        if (listener != null) {
                            listener.onPermissionGranted(strings);
                        }
                    }
                })
                .onDenied(new PermissionAction<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> strings) {
                        if (listener == null) {
                            return;
                        }
                        if (PermissionManager.hasAlwaysDeniedPermission(context, strings)) {
                            listener.onPermissionAlwaysDenied(strings);
                        } else {
                            listener.onPermissionDenied(strings);
                        }
                    }
                }).start();
    }

    /**
     * Platform Fragment variant with the same guard and callback routing as the Context overload.
     */
    public static void requestPermissions(final android.app.Fragment context, final @NonNull String[] permissions,
                                          final DYPermissionListener listener) {
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }
        PermissionManager.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new PermissionAction<List<String>>() {
                    @Override
                    public void onAction(List<String> strings) {
                        if (listener != null) {
                            listener.onPermissionGranted(strings);
                        }
                    }
                })
                .onDenied(new PermissionAction<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> strings) {
                        if (listener == null) {
                            return;
                        }
                        if (PermissionManager.hasAlwaysDeniedPermission(context, strings)) {
                            listener.onPermissionAlwaysDenied(strings);
                        } else {
                            listener.onPermissionDenied(strings);
                        }
                    }
                }).start();
    }

    /**
     * Requests every permission through all(). The host goes to PermissionManager.with as given,
     * and no callbacks are registered, so nothing reports the outcome back to the caller.
     */
    public static void requestAllPermissions(final Context context) {
        PermissionManager.with(context)
                .runtime()
                .all()
                .start();
    }


    /**
     * Same as the Context version, for a support Fragment host.
     */
    public static void requestAllPermissions(final Fragment context) {
        PermissionManager.with(context)
                .runtime()
                .all()
                .start();
    }

    /**
     * Same as the Context version, for a platform Fragment host.
     */
    public static void requestAllPermissions(final android.app.Fragment context) {
        PermissionManager.with(context)
                .runtime()
                .all()
                .start();
    }

    /**
     * Maps a CODE_* value to its array by switch; any int without a case, such as CODE_RESERVED
     * (17), falls through to null. For example 13 and 14 both return CAMERA_AUDIO_PERMISSIONS_ALT,
     * 18 returns CAMERA_AUDIO_PERMISSIONS_EXTRA and 21 returns CAMERA_AUDIO_PERMISSIONS: three
     * arrays holding the same camera and audio pair.
     */
    public static String[] getPermissionsForCode(int requestCode) {
        switch (requestCode) {
            case CODE_PHONE_STORAGE:
                return PHONE_STORAGE_PERMISSIONS;
            case CODE_CAMERA:
                return CAMERA_PERMISSIONS;
            case CODE_CAMERA_AUDIO:
                return CAMERA_AUDIO_PERMISSIONS_ALT;
            case CODE_LOCATION:
                return LOCATION_PERMISSIONS;
            case CODE_SETTINGS:
                return SETTINGS_PERMISSIONS;
            case CODE_CAMERA_AUDIO_EXTRA:
                return CAMERA_AUDIO_PERMISSIONS_EXTRA;
            case CODE_CAMERA_AUDIO_ALT:
                return CAMERA_AUDIO_PERMISSIONS_ALT;
            case CODE_CAMERA_AUDIO_LOCATION:
                return CAMERA_AUDIO_LOCATION_PERMISSIONS;
            case CODE_AUDIO:
                return AUDIO_PERMISSIONS;
            case CODE_CAMERA_AUDIO_X:
                return CAMERA_AUDIO_PERMISSIONS;
        }
        return null;
    }

    /**
     * 请求对应 code 的权限
     */
    public static void requestPermissionsForCode(Context context,
                                                 int requestCode,
                                                 DYPermissionListener permissionListener) {
        // A null from an unknown code is passed straight on and stopped by the requestPermissions
        // guard, so the listener gets no callback.
        String[] permissions = getPermissionsForCode(requestCode);
        requestPermissions(context, permissions, permissionListener);
    }

    /**
     * Support Fragment variant of the code lookup followed by requestPermissions.
     */
    public static void requestPermissionsForCode(final Fragment context, int requestCode,
                                                 DYPermissionListener permissionListener) {
        String[] permissions = getPermissionsForCode(requestCode);
        requestPermissions(context, permissions, permissionListener);
    }

    /**
     * Platform Fragment variant of the code lookup followed by requestPermissions.
     */
    public static void requestPermissionsForCode(final android.app.Fragment context, int requestCode,
                                                 DYPermissionListener permissionListener) {
        String[] permissions = getPermissionsForCode(requestCode);
        requestPermissions(context, permissions, permissionListener);
    }

}
