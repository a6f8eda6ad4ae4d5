/*
 * Process-wide holder for live-room settings backed by one ConfigStore file. The instance is
 * created lazily on the first getInstance call, using a double-checked lock.
 */
package room.config;

import android.text.TextUtils;

import store.ConfigStore;

public class LiveRoomConfig {

    public static final String PREFS_NAME = "prefs_live_room_config";

    // 默认关闭，参数值为 1 的时候打开
    public static final String KEY_USER_LEVEL_SWITCH = "key_user_level_switch";

    public static LiveRoomConfig instance;

    public ConfigStore prefs;

    public static LiveRoomConfig getInstance() {
        if (instance == null) {
            synchronized (LiveRoomConfig.class) {
                if (instance == null) {
                    instance = new LiveRoomConfig();
                }
            }
        }
        return instance;
    }

    public LiveRoomConfig() {
        prefs = new ConfigStore(PREFS_NAME);
    }

    public boolean isUserLevelSwitchOn() {
        // Only the exact string "1" turns the switch on. A missing key reads as "0", and values
        // such as "true" or "2" also read as off.
        return TextUtils.equals(prefs.getString(KEY_USER_LEVEL_SWITCH, "0"), "1");
    }

    public void setUserLevelSwitch(String userLevelSwitch) {
        prefs.putString(KEY_USER_LEVEL_SWITCH, userLevelSwitch);
    }
}
