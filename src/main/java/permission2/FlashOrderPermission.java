/*
 * Declares RECORD_AUDIO as its only permission, under its own title; factory type 14 returns a new
 * instance.
 */
package permission2;

import android.Manifest;

public class FlashOrderPermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public String getTitle() {
        return "极速抢单功能";
    }
}
