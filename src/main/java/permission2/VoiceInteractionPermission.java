/*
 * Declares RECORD_AUDIO as its only permission, under its own title; factory type 12 returns a new
 * instance.
 */
package permission2;

import android.Manifest;

public class VoiceInteractionPermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public String getTitle() {
        return "使用语音互动功能";
    }
}
