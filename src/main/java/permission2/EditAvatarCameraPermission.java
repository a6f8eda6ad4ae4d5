/*
 * Declares CAMERA as its only permission. Factory type 15 returns it, and type 19 returns the
 * storage variant under the same title.
 */
package permission2;

import android.Manifest;

public class EditAvatarCameraPermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public String getTitle() {
        return "修改用户头像";
    }
}
