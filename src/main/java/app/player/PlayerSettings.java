/*
 * Holds one lazily created shared instance with a single string setting, plus a static debug flag;
 * getInstance() creates it on first call.
 */
package app.player;

@Deprecated
public class PlayerSettings {

    public static PlayerSettings instance = null;

    public static boolean debugMode = false;

    public String settingValue;

    public static PlayerSettings getInstance() {
        if (instance == null) {
            instance = new PlayerSettings();
        }
        return instance;
    }

    public void setSettingValue(String value) {
        settingValue = value;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void reset() {
    }
}
