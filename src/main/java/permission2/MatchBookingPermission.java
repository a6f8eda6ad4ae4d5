/*
 * Declares the calendar permission-group string rather than a single manifest permission; factory
 * type 32 returns it.
 */
package permission2;

public class MatchBookingPermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{"android.permission-group.CALENDAR"};
    }

    @Override
    public String getTitle() {
        return "实现赛事、活动预定功能";
    }
}
