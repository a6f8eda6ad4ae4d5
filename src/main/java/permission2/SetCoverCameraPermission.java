/*
 * Declares CAMERA as its only permission; factory type 28 returns it, and type 29 returns the
 * storage half.
 */
package permission2;

import android.Manifest;

public class SetCoverCameraPermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public String getTitle() {
        return "设置封面图";
    }
}
