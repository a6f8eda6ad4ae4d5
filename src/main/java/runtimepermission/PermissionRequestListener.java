package runtimepermission;

import android.app.Activity;

/**
 * Told when the system permission dialog shows and when the request ends.
 */
public interface PermissionRequestListener {
    void onRequestStart(Activity activity);

    void onRequestEnd();
}
