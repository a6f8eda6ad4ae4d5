/*
 * Entry point for opening a WeChat mini program. Each launch reads a switch from KVStore and uses
 * LegacyAppletLauncher when the switch equals "1", WxAppletLauncher otherwise. The ForResult paths
 * return a JSONObject whose "data" field holds "0" for success, "1" for invalid parameters or a
 * refused send, or "2" when WeChat is not installed. A debug mini program type is kept in
 * ConfigStore, and the launchers apply it in debug builds.
 */
package shareutil;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.elsatix.log.StepLog;

import app.util.KVStore;
import store.ConfigStore;

public class AppletRouter {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_PATH = "path";

    /**
     * Status values are placed under the "data" key of a result. "1" is also what remains when the
     * SDK refuses to send.
     */
    public static final String STATUS_INVALID_PARAM = "1";
    public static final String STATUS_NOT_INSTALLED = "2";
    public static final String STATUS_SUCCESS = "0";

    public static final String KV_MAP_NAME = "kv_map_name_wx_applet";
    public static final String KV_KEY_SWITCH = "kv_key_wx_applet_switch";
    /**
     * Only an exact "1" selects the legacy route; a missing value or any other value uses the new
     * one.
     */
    public static final String SWITCH_OLD_ROUTE = "1";

    public static final String DEBUG_PREF_NAME = "DebugSp";
    public static final String DEBUG_WX_MINI_PREF_NAME = "DebugWXminiSp";

    public static void setDebugMiniProgramType(int type) {
        new ConfigStore(DEBUG_PREF_NAME).putInt(DEBUG_WX_MINI_PREF_NAME, type);
    }

    /**
     * Returns 0 when no type was stored. The launchers read this only when AppConfig.debug is
     * true.
     */
    public static int getDebugMiniProgramType() {
        return new ConfigStore(DEBUG_PREF_NAME)
                .getInt(DEBUG_WX_MINI_PREF_NAME, 0);
    }

    public static void setOldRouteSwitch(String enable) {
        KVStore.create(KV_MAP_NAME).encodeString(KV_KEY_SWITCH, enable);
    }

    public static void launchApplet(Activity activity,
                                    String username,
                                    String path) {
        launchAppletWithContext(activity, username, path);
    }

    public static JSONObject launchAppletForResult(Activity activity,
                                                   String username,
                                                   String path) {
        // The switch is read on every call, so a value set through setOldRouteSwitch takes effect
        // on the next launch.
        String switchValue = KVStore.create(KV_MAP_NAME).getStringValue(KV_KEY_SWITCH);
        if (SWITCH_OLD_ROUTE.equals(switchValue)) {
            StepLog.logMessage("wxApplet", "老的跳转方法");
            return LegacyAppletLauncher.launchForResult(activity, username, path);
        }

        StepLog.logMessage("wxApplet", "新的跳转方法");
        return WxAppletLauncher.launchForResult(activity, username, path);
    }

    /**
     * Same shape as a launcher result with status "1". It is used when the JSON does not yield an
     * object.
     */
    public static JSONObject buildDefaultResult() {
        JSONObject data = new JSONObject();
        data.put("data", STATUS_INVALID_PARAM);
        return data;
    }

    public static JSONObject launchAppletFromJson(Activity activity, String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject != null) {
            // A missing userName or path comes back as null, and the launcher then rejects it with
            // status "1".
            String userName = jsonObject.getString(KEY_USER_NAME);
            String path = jsonObject.getString(KEY_PATH);
            return launchAppletForResult(activity, userName, path);
        }
        return buildDefaultResult();
    }

    /**
     * Unlike the ForResult path, this does not check for empty parameters and returns no status.
     * The launchers only toast when WeChat is missing.
     */
    public static void launchAppletWithContext(Context context,
                                               String username,
                                               String path) {
        String switchValue = KVStore.create(KV_MAP_NAME).getStringValue(KV_KEY_SWITCH);
        if (SWITCH_OLD_ROUTE.equals(switchValue)) {
            StepLog.logMessage("wxApplet", "老的跳转方法");
            LegacyAppletLauncher.launch(context, username, path);
            return;
        }

        StepLog.logMessage("wxApplet", "新的跳转方法");
        WxAppletLauncher.launch(context, username, path);
    }

}
