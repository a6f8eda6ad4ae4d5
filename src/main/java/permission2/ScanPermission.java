/*
 * Declares CAMERA as its only permission, under its own title; factory type 6 returns a new
 * instance.
 */
package permission2;

import android.Manifest;

public class ScanPermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public String getTitle() {
        return "扫一扫功能";
    }
}
