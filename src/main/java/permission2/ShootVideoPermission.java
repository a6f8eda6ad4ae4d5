/*
 * Has the same three permissions and title as ShootVideoFullPermission. Factory type 35 returns
 * this one, while types 3 and 4 return the other.
 */
package permission2;

import android.Manifest;

public class ShootVideoPermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, "android.permission-group.STORAGE"};
    }

    @Override
    public String getTitle() {
        return "拍摄视频";
    }
}
