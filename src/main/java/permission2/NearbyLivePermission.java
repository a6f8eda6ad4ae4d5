/*
 * Declares ACCESS_COARSE_LOCATION with formatted rationales but a null denied-tip array, unlike
 * the type 2 descriptor, which keeps both texts.
 */
package permission2;

import android.Manifest;

public class NearbyLivePermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    public String[] getDeniedTips() {
        return null;
    }

    @Override
    public String getTitle() {
        return "观看附近的直播";
    }
}
