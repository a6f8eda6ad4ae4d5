package helper;

import android.Manifest;

/**
 * Maps a permission (or a permission group name such as "android.permission-group.LOCATION" or
 * "android.permission-group.STORAGE") to the group name the tips show, and a group name to the permissions requested
 * for it.
 */
public class PermissionGroupMapper {

    public static final String GROUP_LOCATION = "android.permission-group.LOCATION";
    public static final String GROUP_STORAGE = "android.permission-group.STORAGE";

    public static String getPermissionGroup(String permission) {
        if (permission == null) {
            return "";
        }
        switch (permission) {
            case GROUP_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "位置";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case GROUP_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            default:
                return "相关";
        }
    }

    public static String groupFor(String permission) {
        return getPermissionGroup(permission) + "权限";
    }

    public static String[] permissionsFor(String permission) {
        if (GROUP_LOCATION.equals(permission)) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        if (GROUP_STORAGE.equals(permission)) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{permission};
    }
}
