/*
 * Declares CAMERA and then READ_EXTERNAL_STORAGE, so the rationale and denied-tip arrays each hold
 * two entries in that order.
 */
package permission2;

import android.Manifest;

public class FishbarRequestPermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public String getTitle() {
        return "鱼吧互动需求";
    }
}
