/*
 * Declares READ_EXTERNAL_STORAGE as its only permission, under the same title as the camera
 * variant that factory type 15 returns.
 */
package permission2;

import android.Manifest;

public class EditAvatarStoragePermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public String getTitle() {
        return "修改用户头像";
    }
}
