package recording;

import store.ConfigStore;

/**
 * Remembers, across starts, which permissions the app has already asked for (so a later denial
 * shows the denied tip instead of the settings guide) and whether the user turned location on.
 */
public class PermissionRecorder {

    private static final String STORE = "permission_record";
    private static final String KEY_LOCATION = "location_enabled";

    public static void record(String permission) {
        new ConfigStore(STORE).putBoolean(permission, true);
    }

    public static boolean isRecorded(String permission) {
        return new ConfigStore(STORE).getBoolean(permission, false);
    }

    /** Records that location was turned on. */
    public static void record() {
        new ConfigStore(STORE).putBoolean(KEY_LOCATION, true);
    }

    public static boolean isLocationEnabled() {
        return new ConfigStore(STORE).getBoolean(KEY_LOCATION, false);
    }
}
