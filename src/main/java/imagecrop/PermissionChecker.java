package imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens an app to pick a picture from, when the device has one.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /** Opens a file browser for images; false when no app handles it. */
    public static boolean hasFileBrowser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return start(activity, intent, requestCode);
    }

    /** Opens the gallery; false when no app handles it. */
    public static boolean hasGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return start(activity, intent, requestCode);
    }

    private static boolean start(Activity activity, Intent intent, int requestCode) {
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
