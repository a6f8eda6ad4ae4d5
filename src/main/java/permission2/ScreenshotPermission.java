/*
 * Declares WRITE_EXTERNAL_STORAGE as its only permission, under its own title; factory type 27
 * returns it.
 */
package permission2;

import android.Manifest;

public class ScreenshotPermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public String getTitle() {
        return "截屏";
    }
}
