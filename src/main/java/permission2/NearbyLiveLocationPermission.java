/*
 * Declares the location permission-group string as its only entry; factory type 100 returns it.
 */
package permission2;

public class NearbyLiveLocationPermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{"android.permission-group.LOCATION"};
    }

    @Override
    public String getTitle() {
        return "观看附近的直播";
    }
}
