/*
 * Declares CAMERA and then RECORD_AUDIO, giving two rationales and two denied tips in that order;
 * factory type 34 returns it.
 */
package permission2;

import android.Manifest;

public class LinkMicPermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public String getTitle() {
        return "连麦";
    }
}
