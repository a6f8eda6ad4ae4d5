/*
 * Declares READ_EXTERNAL_STORAGE as its only permission, sharing its title with the camera variant
 * at factory type 31.
 */
package permission2;

import android.Manifest;

public class PicturePreviewStoragePermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public String getTitle() {
        return "图片预览功能";
    }
}
