/*
 * Declares CAMERA and then the storage group string, yielding two rationales and two denied tips;
 * factory type 101 returns it.
 */
package permission2;

import android.Manifest;

public class TakeAvatarPermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA, "android.permission-group.STORAGE"};
    }

    @Override
    public String getTitle() {
        return "拍摄用户头像";
    }
}
