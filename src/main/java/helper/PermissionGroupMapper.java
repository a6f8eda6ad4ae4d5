package helper;

import android.Manifest;

/**
 * Maps a runtime permission to its permission group: the group's permissions (asked for together)
 * and the group's name as the permission tips show it. A permission of no known group stands alone
 * under its own name.
 */
public class PermissionGroupMapper {

    private static final String[][] GROUPS = {
            {"位置信息", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
            {"存储", Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            {"相机", Manifest.permission.CAMERA},
            {"麦克风", Manifest.permission.RECORD_AUDIO},
            {"电话", Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
            {"通讯录", Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
            {"日历", Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
            {"短信", Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS},
            {"传感器", Manifest.permission.BODY_SENSORS},
    };

    private static String[] find(String permission) {
        // A descriptor may name the whole group (android.permission-group.LOCATION) instead of one permission.
        if (Manifest.permission_group.LOCATION.equals(permission)) {
            return GROUPS[0];
        }
        for (String[] group : GROUPS) {
            for (int i = 1; i < group.length; i++) {
                if (group[i].equals(permission)) {
                    return group;
                }
            }
        }
        return null;
    }

    public static String[] permissionsFor(String permission) {
        String[] group = find(permission);
        if (group == null) {
            return new String[]{permission};
        }
        String[] permissions = new String[group.length - 1];
        System.arraycopy(group, 1, permissions, 0, permissions.length);
        return permissions;
    }

    public static String getPermissionGroup(String permission) {
        String[] group = find(permission);
        return group == null ? permission : group[0];
    }

    public static String groupFor(String permission) {
        return getPermissionGroup(permission);
    }
}
