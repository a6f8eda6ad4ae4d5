/*
 * Declares READ_EXTERNAL_STORAGE as its only permission, under its own title; factory type 33
 * returns it.
 */
package permission2;

import android.Manifest;

public class SelectPicturePermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public String getTitle() {
        return "选择图片";
    }
}
