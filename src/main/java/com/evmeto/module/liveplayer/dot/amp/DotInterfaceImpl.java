/*
 * Supplies the DotInterface callbacks for the dot SDK: device and user identifiers, network type,
 * server time, upload URLs, encoding of dot lists and persistence of an app-exit map. Upload hosts
 * and a key list are held in fields that setChannelCode, setRoomId and setPendingKeys fill.
 * getEdgeUploadUrl, getCommonUploadUrl and getPendingKeys read those fields back, so the URLs
 * change once host JSON arrives. Encoding serialises to JSON with fastjson and passes the text
 * through MakeUrlClient.
 */
package com.evmeto.module.liveplayer.dot.amp;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.http.MakeUrlClient;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.sdk.dot.Dot;
import com.evmeto.sdk.dot.DotInterface;
import com.evmeto.sdk.dot.player.PlayerDot;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.utils.DYEncryptionUtil;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.douyu.misc.helper.SpHelper;

public class DotInterfaceImpl implements DotInterface {

    private static final String TAG = "DotInterfaceImpl";

    /**
     * Looked up once in the constructor and may be null, which getChannelCode handles.
     */
    IModuleUserProvider userProvider;
    private Application application;

    private List<String> h1Keys;
    private String h1Host;
    private String dhHost;

    private final String CLIENT_TYPE = "android_ts";

    public DotInterfaceImpl(Application application) {
        userProvider = (IModuleUserProvider) DYRouter.getInstance().navigation(IModuleUserProvider.class);
        this.application = application;
    }

    @Override
    public String getAppVersion() {
        return "v" + DYAppUtils.getVersionName();
    }

    @Override
    public String getUserId() {
        return DYUUIDUtils.getUUID();
    }

    @Override
    public String getChannelCode() {
        // Returns the logged-in user's id, or "0" when nobody is logged in or no user provider was
        // found.
        if (userProvider != null) {
            String uid = "0";
            if (userProvider.isLogin()) {
                uid = userProvider.getUserInfo().userId;
            }
            return uid;
        }
        return "0";
    }

    @Override
    public String getNetworkType() {
        return DYNetUtils.getNetworkType();
    }

    @Override
    public String encodeDots(List<Dot> dots) {
        // Each dot is stamped with the client type in place before serialising, so the caller's
        // dots are changed.
        for (Dot dot:dots) {
            dot.setCt(CLIENT_TYPE);
        }
        String src = JSON.toJSONString(dots);
        // An empty list serialises to "[]" and yields "" instead of an encoded payload.
        if ("[]".equals(src)) {
            return "";
        }
        return MakeUrlClient.getInstance().getEncodedParam(application, src, "DOT_SECRET_KEY_PLACEHOLDER");
    }

    @Override
    public String getParamValue(String params) {
        // The same empty-list check, applied to JSON text the caller already built.
        if ("[]".equals(params)) {
            return "";
        }
        return MakeUrlClient.getInstance().getEncodedParam(application, params, "DOT_SECRET_KEY_PLACEHOLDER");
    }

    @Override
    public String getDeviceInfo() {
        return ApmManager.getEncodedUuidVersion();
    }

    @Override
    public String getCommonUploadUrl() {
        // Without a "dh" host from setChannelCode, the counter URL with the "fish2?" path is used.
        if (TextUtils.isEmpty(dhHost)) {
            return DYHostAPI.dotCounterUrl + DYEncryptionUtil.appendQueryParams("fish2?", null);
        }
        return dhHost + DYEncryptionUtil.appendQueryParams("?", null);
    }

    @Override
    public String getSessionId() {
        return DYHostAPI.dotServerUrl;
    }

    @Override
    public void reportEvent(HashMap<Integer, Object> appExitObserver) {
        if(appExitObserver == null){
            return;
        }
        try {
            String objectJson = JSON.toJSONString(appExitObserver);
            // The map is stored as JSON under "app_exit_dot_save" in the default SpHelper file; a
            // serialisation failure is swallowed and nothing is written.
            new SpHelper().putString("app_exit_dot_save", objectJson);
        }catch (Exception e){

        };
    }

    @Override
    public HashMap<Integer, Object> getExtraParams() {
        SpHelper helper = new SpHelper();
        // Reads back what reportEvent stored; absent or empty text, or JSON that fails to parse,
        // gives null.
        String json = helper.readString("app_exit_dot_save");
        if(TextUtils.isEmpty(json)){
            return null;
        }
        try {
            HashMap<Integer, Object> remotePage = JSON.parseObject(json, HashMap.class);
            return remotePage;
        }catch (Exception e){

        }
        return null;
    }

    @Override
    public String getProcessCode() {
        return DYHostAPI.vodStreamUrl;
    }

    @Override
    public String encodePlayerDots(List<PlayerDot> dots) {
        // Unlike encodeDots, no client type is set on these dots, and the JSON is logged before
        // encoding.
        String src = JSON.toJSONString(dots);
        if ("[]".equals(src)) {
            return "";
        }
        MasterLog.infoWithTag("dy_video_dot",src);
        return MakeUrlClient.getInstance().getEncodedParam(application, src, "DOT_SECRET_KEY_PLACEHOLDER");
    }

    @Override
    public void logMessage(String tag, String message) {
        MasterLog.infoWithTag(tag,message);
    }

    @Override
    public String getKeyUploadUrl() {
        return DYHostAPI.ucpUrl + DYEncryptionUtil.appendQueryParams("?", null);
    }

    @Override
    public long getTimestamp() {
        // Server time in seconds is scaled to milliseconds as a long, e.g. 1000 s gives 1000000
        // ms, so the last three digits are always zero.
        return DYNetTime.getServerTimeSeconds() * 1000L;
    }

    @Override
    public String getApmUploadUrl() {
        return DYHostAPI.apmPerformUrl + DYEncryptionUtil.appendQueryParams("?", null);
    }

    @Override
    public void setPendingKeys(List<String> pendingKeys) {
        // The list is kept by reference, and setChannelCode later replaces it.
        h1Keys = pendingKeys;
    }

    @Override
    public List<String> getPendingKeys() {
        return h1Keys;
    }

    @Override
    public String getEdgeUploadUrl() {
        // Without an edge host this falls back to getCommonUploadUrl, which itself falls back to
        // the counter URL.
        if (TextUtils.isEmpty(h1Host)) {
            return getCommonUploadUrl();
        }
        return h1Host + DYEncryptionUtil.appendQueryParams("?", null);
    }

    @Override
    public String getCurrentPage() {
        return DYHostAPI.uactUrl;
    }

    @Override
    public void setRoomId(String listStr) {
        // Sets the same host field that the "h1" key fills in setChannelCode; whichever call runs
        // last wins.
        h1Host = listStr;
    }

    @Override
    public void setChannelCode(String jsonStr) {
        try {
            // Parses a flat JSON object: a value of "h1" adds its key to h1Keys, the key "h1" sets
            // h1Host and the key "dh" sets dhHost. E.g. {"h1":"hostA","x":"h1","dh":"hostB"} gives
            // h1Keys ["x"], h1Host "hostA" and dhHost "hostB". Hosts absent from the JSON keep
            // their earlier values.
            HashMap<String, String> stringHashMap = JSON.parseObject(jsonStr, HashMap.class);
            if (stringHashMap != null) {
                // A fresh list replaces h1Keys on each parse that yields a map, dropping keys from
                // earlier calls; an exception thrown before this line leaves all fields unchanged.
                h1Keys = new ArrayList<>();
                for (Map.Entry<String, String> entry : stringHashMap.entrySet()) {
                    String k = entry.getKey();
                    String v = entry.getValue();
                    if (TextUtils.equals("h1", v)) {
                        h1Keys.add(k);
                    }
                    if (TextUtils.equals("h1", k)) {
                        h1Host = v;
                    }
                    if (TextUtils.equals("dh", k)) {
                        dhHost = v;
                    }
                }
            }
        } catch (Exception e) {
        };
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }
}
