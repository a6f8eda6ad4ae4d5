package permission2;

import android.Manifest;

/**
 * Type 10: reading pictures from storage for a fishbar post.
 */
public class Type10Permission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public String getTitle() {
        return "鱼吧发帖";
    }
}
