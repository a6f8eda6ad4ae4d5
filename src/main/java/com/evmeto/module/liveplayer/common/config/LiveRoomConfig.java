/*
 * Keeps the live-room user-level switch as a string in its own SpHelper file, behind a lazily
 * created singleton that uses double-checked locking on the class.
 */
package com.evmeto.module.liveplayer.common.config;

import android.text.TextUtils;

import tv.douyu.misc.helper.SpHelper;

public class LiveRoomConfig {
    private static final String SP_FILE_NAME = "prefs_live_room_config";

    private static final String KEY_USER_LEVEL_SWITCH = "key_user_level_switch";

    private SpHelper spHelper;
    private static LiveRoomConfig instance;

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

    private LiveRoomConfig() {
        spHelper = new SpHelper(SP_FILE_NAME);
    }

    public boolean isUserLevelSwitchOn(){

        // Only the exact string "1" counts as on; the default "0" and any other stored value read
        // as off.
        return TextUtils.equals(spHelper.getString(KEY_USER_LEVEL_SWITCH, "0"), "1");
    }

    public void setUserLevelSwitch(String value){
        spHelper.putString(KEY_USER_LEVEL_SWITCH, value);
    }


}
