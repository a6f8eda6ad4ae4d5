/*
 * Declares CAMERA as its only permission, and the base class formats its texts; factory type 38
 * returns it.
 */
package permission2;

import android.Manifest;

public class FaceAuthPermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public String getTitle() {
        return "人脸认证";
    }
}
