/*
 * Declares RECORD_AUDIO and then the storage permission-group string, so it yields two rationales
 * and two denied tips under one title.
 */
package permission2;

import android.Manifest;

public class AudioSocialPermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO, "android.permission-group.STORAGE"};
    }

    @Override
    public String getTitle() {
        return "音频社交需求";
    }
}
