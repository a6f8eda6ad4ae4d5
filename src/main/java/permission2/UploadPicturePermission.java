/*
 * Declares READ_EXTERNAL_STORAGE as its only permission, under its own title; factory type 8
 * returns a new instance.
 */
package permission2;

import android.Manifest;

public class UploadPicturePermission extends BasePermissionInfo {

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public String getTitle() {
        return "使用上传图片功能";
    }
}
