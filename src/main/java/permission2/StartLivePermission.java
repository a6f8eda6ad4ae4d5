/*
 * Declares CAMERA as its only permission, under its own title; factory type 36 returns a new
 * instance.
 */
package permission2;

import android.Manifest;

public class StartLivePermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public String getTitle() {
        return "开播";
    }
}
