/*
 * Declares CAMERA, RECORD_AUDIO and the storage group string, so each text array has three entries
 * in that order; factory types 3 and 4 return it.
 */
package permission2;

import android.Manifest;

public class ShootVideoFullPermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, "android.permission-group.STORAGE"};
    }

    @Override
    public String getTitle() {
        return "拍摄视频";
    }
}
