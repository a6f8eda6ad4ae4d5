package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.util.KeyboardUtils;

/**
 * The permission tips' "go to settings" click: opens the app's own page in the system settings,
 * where the user can grant what was denied.
 */
public class ClickTracker {

    public static void trackClick(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The activity behind a context (through its wrappers), or null. */
    public static Activity findActivity(Context context) {
        return KeyboardUtils.getActivityFromContext(context);
    }
}
