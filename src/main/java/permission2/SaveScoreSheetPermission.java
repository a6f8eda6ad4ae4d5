/*
 * Declares the storage permission-group string as its only entry; factory type 16 returns it.
 */
package permission2;

public class SaveScoreSheetPermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{"android.permission-group.STORAGE"};
    }

    @Override
    public String getTitle() {
        return "保存成绩单需求";
    }
}
