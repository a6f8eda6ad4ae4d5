/*
 * Declares the storage permission-group string as its only entry; factory type 30 returns it.
 */
package permission2;

public class VideoRecordPermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{"android.permission-group.STORAGE"};
    }

    @Override
    public String getTitle() {
        return "视频录制";
    }
}
