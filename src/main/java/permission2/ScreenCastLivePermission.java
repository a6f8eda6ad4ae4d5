/*
 * Declares CAMERA and then RECORD_AUDIO, giving two formatted entries in each text array; factory
 * type 37 returns it.
 */
package permission2;

import android.Manifest;

public class ScreenCastLivePermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public String getTitle() {
        return "投屏直播";
    }
}
