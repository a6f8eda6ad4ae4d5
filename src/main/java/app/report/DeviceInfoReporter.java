/*
 * Turns a DeviceInfo into a flat JSON string and logs it under the BlockInfo tag.
 */
package app.report;

import elsatix.ElsaTix;
import device.DeviceInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReporter {

    public static final String BLOCK_INFO_TAG = "BlockInfo";

    /**
     * 日志回调
     */
    @Deprecated
    public static void log(final DeviceInfo deviceInfo){
        ElsaTix.logInfo(BLOCK_INFO_TAG,toJson(deviceInfo));
    }

    /**
     * Some keys differ from the field names, for example osVersion is written as systemVersion; a
     * JSONException is swallowed, so the string keeps only the fields put before it.
     */
    public static String toJson(final DeviceInfo deviceInfo){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("did",deviceInfo.did);
            jsonObject.put("model",deviceInfo.model);
            jsonObject.put("versionCode",deviceInfo.versionCode);
            jsonObject.put("versionName",deviceInfo.versionName);
            jsonObject.put("systemVersion",deviceInfo.osVersion);
            jsonObject.put("platform",deviceInfo.platform);
            jsonObject.put("chan",deviceInfo.chan);
        }catch (JSONException e){}
        return jsonObject.toString();
    }
}
