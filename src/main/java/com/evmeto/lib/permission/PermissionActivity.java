/*
 * Asks the system for runtime permissions, or runs a settings request, from an activity started
 * outside any existing activity, and reports back through one static callback. A launch method
 * stores the callback, picks the activity class for the current process and starts it. onCreate
 * reads the operation from the intent and starts the request. The system result arrives in
 * onRequestPermissionsResult or onActivityResult, and each of them calls onResult and then finish.
 * finish calls onFinish and clears the static callback, so each launch pairs with one finish.
 */
package com.evmeto.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.permission.PermissionRequest;
import app.permission2.ActivityPermissionHelper;
import app.util.AppInfoUtils;

/**
 * 申请权限的Activity
 */
public class PermissionActivity extends Activity {

    public static final int OPERATION_REQUEST = 1;
    public static final int OPERATION_SETTINGS = 2;

    public static final String INPUT_OPERATION_KEY = "KEY_INPUT_OPERATION";
    public static final String INPUT_PERMISSIONS_KEY = "KEY_INPUT_PERMISSIONS";

    /**
     * Shared by every instance and subclass. A second launch before finish replaces it, and the
     * earlier caller then gets no onResult or onFinish.
     */
    public static PermissionCallback callback;

    public static void launchForPermissions(Context context, String[] permissions, PermissionCallback callback) {
        PermissionActivity.callback = callback;
        Intent intent = new Intent(context, resolveActivityClass(context));
        intent.putExtra(INPUT_OPERATION_KEY, OPERATION_REQUEST);
        intent.putExtra(INPUT_PERMISSIONS_KEY, permissions);
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context without a new task fails.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchForSettings(Context context, PermissionCallback callback) {
        PermissionActivity.callback = callback;
        Intent intent = new Intent(context, resolveActivityClass(context));
        intent.putExtra(INPUT_OPERATION_KEY, OPERATION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Picks a class by the calling process name. For example, a process named "<package>:p1" gets
     * PluginPermissionActivityP1, while the main process and any other name fall back to
     * PermissionActivity.
     */
    public static Class<?> resolveActivityClass(Context context) {
        String processName = AppInfoUtils.getProcessName(context);
        if (TextUtils.equals(processName, context.getPackageName() + ":yuba")) {
            return YbPermissionActivity.class;
        } else if (TextUtils.equals(processName, context.getPackageName() + ":p0")) {
            return PluginPermissionActivityP0.class;
        } else if (TextUtils.equals(processName, context.getPackageName() + ":p1")) {
            return PluginPermissionActivityP1.class;
        } else if (TextUtils.equals(processName, context.getPackageName() + ":p2")) {
            return PluginPermissionActivityP2.class;
        }
        return PermissionActivity.class;
    }

    public interface PermissionCallback {
        void onPermissionsRequested(Activity activity);

        void onResult();

        void onFinish();
    }

    /**
     * Every branch of this class ends here, so onFinish fires once per finish and the static
     * callback is dropped before the activity ends.
     */
    @Override
    public void finish() {
        if (callback != null) {
            callback.onFinish();
        }
        callback = null;
        super.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();

        // A missing extra reads as 0, which hits the default branch and finishes at once.
        int operation = intent.getIntExtra(INPUT_OPERATION_KEY, 0);
        switch (operation) {
            case OPERATION_REQUEST:
                String[] permissions = intent.getStringArrayExtra(INPUT_PERMISSIONS_KEY);
                // requestPermissions exists only from API 23 (M). Below that, or with no
                // permissions or no callback to report to, the activity just finishes.
                if (permissions != null && callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions, OPERATION_REQUEST);
                    if (callback != null) {
                        callback.onPermissionsRequested(this);
                    }
                } else {
                    finish();
                }
                break;
            case OPERATION_SETTINGS:
                if (callback != null) {
                    PermissionRequest permissionRequest = new PermissionRequest(new ActivityPermissionHelper(this));
                    permissionRequest.request(2);
                } else {
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            callback.onResult();
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback != null) {
            callback.onResult();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the user cannot leave before the result arrives and onResult is
        // sent.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        return super.onKeyDown(keyCode, event);
    }
}
