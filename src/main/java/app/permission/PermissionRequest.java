package app.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.permission2.PermissionHelper;

/**
 * Opens the app's page in the system settings, where the user can grant permissions by hand.
 */
public class PermissionRequest {
    private final PermissionHelper helper;

    public PermissionRequest(PermissionHelper helper) {
        this.helper = helper;
    }

    /**
     * Starts the settings page for a result with the given request code.
     */
    public void request(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", helper.getContext().getPackageName(), null));
        helper.startActivityForResult(intent, requestCode);
    }
}
