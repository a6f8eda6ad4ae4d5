package permissionrecord;

import store.ConfigStore;

/**
 * Remembers which permissions the permission chain has already asked for (the settings guide records a permission
 * before its first prompt; later requests for it show the denied tip instead), and whether the user turned location
 * on through the location request.
 */
public class PermissionRecorder {

    private static final String STORE = "sp_permission_record";
    private static final String KEY_LOCATION = "location_enabled";

    private static ConfigStore store() {
        return new ConfigStore(STORE);
    }

    public static boolean isRecorded(String permission) {
        return permission != null && store().getBoolean(permission, false);
    }

    public static void record(String permission) {
        if (permission != null) {
            store().putBoolean(permission, true);
        }
    }

    /** Records that location was turned on. */
    public static void record() {
        store().putBoolean(KEY_LOCATION, true);
    }

    public static boolean isLocationEnabled() {
        return store().getBoolean(KEY_LOCATION, false);
    }
}
