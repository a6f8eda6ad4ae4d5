/*
 * Declares RECORD_AUDIO as its only permission, with one fixed title; factory type 17 returns it.
 */
package permission2;

import android.Manifest;

public class AudioInteractionPermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public String getTitle() {
        return "音频互动需求";
    }
}
