/*
 * Declares WRITE_EXTERNAL_STORAGE as its only permission, under its own title; factory type 20
 * returns it.
 */
package permission2;

import android.Manifest;

public class SavePicturePermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public String getTitle() {
        return "保存图片";
    }
}
