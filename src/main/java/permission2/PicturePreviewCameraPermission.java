/*
 * Declares CAMERA as its only permission; factory type 31 returns it, and type 21 returns the
 * storage half.
 */
package permission2;

import android.Manifest;

public class PicturePreviewCameraPermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public String getTitle() {
        return "图片预览功能";
    }
}
