/*
 * Declares ACCESS_COARSE_LOCATION and keeps both formatted texts, unlike the type 1 descriptor,
 * which has null denied tips; factory type 2 returns it.
 */
package permission2;

import android.Manifest;

public class WatchNearbyLivePermission extends BasePermissionInfo{
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    public String getTitle() {
        return "观看附近的直播";
    }
}
