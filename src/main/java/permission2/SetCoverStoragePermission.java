/*
 * Declares READ_EXTERNAL_STORAGE as its only permission, sharing its title with the camera variant
 * at factory type 28.
 */
package permission2;

import android.Manifest;

public class SetCoverStoragePermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public String getTitle() {
        return "设置封面图";
    }
}
