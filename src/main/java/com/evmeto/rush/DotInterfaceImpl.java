/*
 * Supplies the app-side values the dot SDK's DotInterface asks for: app version, device UUID,
 * logged-in user id, network type, upload endpoints and encoders for dot batches. setChannelCode
 * parses a JSON object into three pieces of state (h1Keys, h1Value and dhValue) that later choose
 * the edge and common upload URLs, so it must run before those getters for its settings to apply.
 * Extra dot parameters are kept across calls in the SpHelper file named by SP_FILE_NAME.
 */
package com.evmeto.rush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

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
     * Keys whose value in the setChannelCode map is "h1"; setPendingKeys can also replace the
     * whole list.
     */
    private List<String> h1Keys;
    /**
     * Edge upload base URL, set from the h1 key or by setRoomId; when empty, getEdgeUploadUrl
     * falls back to the common URL.
     */
    private String h1Value;

    /**
     * Common upload base URL from the dh key; when empty, the default dotCounterUrl with "fish2?"
     * is used.
     */
    private String dhValue;

    private Context context;

    private static final String SP_FILE_NAME = "file_app_exit_dot_save";

    public DotInterfaceImpl(Context context) {
        this.context = context;
    }

    /**
     * 应用版本
     */
    @Override
    public String getAppVersion() {
        return "v" + DYAppUtils.getVersionName();
    }

    /**
     * 设备UUID
     */
    @Override
    public String getUserId() {
        return DYUUIDUtils.getUUID();
    }

    /**
     * 登录用户id，未登录返回0
     */
    @Override
    public String getChannelCode() {
        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (provider != null) {
            // A missing user provider is treated the same as a logged-out user.
            return provider.isLogin() ? provider.getUserInfo().userId : "0";
        } else {
            return "0";
        }
    }

    /**
     * 用户网络类型
     */
    @Override
    public String getNetworkType() {
        return DYNetUtils.getNetworkType();
    }

    /**
     * 加密算法
     */
    @Override
    public String encodeDots(List<Dot> dots) {
        // An empty list serializes to "[]" and is returned as an empty string instead of being
        // encoded.
        String dotStr = JSON.toJSONString(dots);
        if ("[]".equals(dotStr))
            return "";

        return MakeUrlClient.getInstance().getEncodedParam(this.context, dotStr, "YOUR_DOT_ENCRYPT_KEY");
    }

    @Override
    public String getParamValue(String dotStr) {
        // Unlike encodeDots, this takes already serialized JSON; the same "[]" check applies.
        if ("[]".equals(dotStr))
            return "";

        return MakeUrlClient.getInstance().getEncodedParam(this.context, dotStr, "YOUR_DOT_ENCRYPT_KEY");
    }

    /**
     * 设备信息
     */
    @Override
    public String getDeviceInfo() {
        String deviceStr = DYUUIDUtils.getUUID() + "|v" + DYAppUtils.getVersionName();
        // For a UUID "abc" and version 2.8.5, this returns the Base64 of "abc|v2.8.5" with no line
        // breaks.
        return new String(Base64.encode(deviceStr.getBytes(), Base64.NO_WRAP));
    }

    /**
     * 普通打点地址
     */
    @Override
    public String getCommonUploadUrl() {
        //为空则使用线上环境参数
        if (TextUtils.isEmpty(dhValue))
            return DYHostAPI.dotCounterUrl + DYEncryptionUtil.appendQueryParams("fish2?", null);
        else
            return dhValue + DYEncryptionUtil.appendQueryParams("?", null);
    }

    /**
     * 打点服务地址
     */
    @Override
    public String getSessionId() {
        return DYHostAPI.dotServerUrl;
    }

    /**
     * 保存打点附加参数
     */
    @Override
    public void reportEvent(HashMap<Integer, Object> mExtraMap) {
        // A null map leaves the previously saved value untouched.
        if (mExtraMap == null)
            return;
        // Serialization or write failures are ignored.
        try {
            String extraMap = JSON.toJSONString(mExtraMap);
            SpHelper spHelper = new SpHelper(SP_FILE_NAME);
            // Overwrites the single stored entry, so only the latest map is kept.
            spHelper.putString("app_exit_dot_save", extraMap);
        } catch (Exception e) {

        }
    }


    /**
     * 读取保存的打点附加参数
     */
    @Override
    public HashMap<Integer, Object> getExtraParams() {
        // Returns null when nothing is stored or the stored text fails to parse.
        String extraParams = new SpHelper(SP_FILE_NAME).getString("app_exit_dot_save");
        if (TextUtils.isEmpty(extraParams))
            return null;
        try {
            HashMap<Integer, Object> map = JSON.parseObject(extraParams, HashMap.class);
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getProcessCode() {
        return DYHostAPI.vodStreamUrl;
    }

    /**
     * 是否为debug模式
     */
    @Override
    public boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }

    /**
     * 播放打点加密
     */
    @Override
    public String encodePlayerDots(List<PlayerDot> dots) {
        String dotStr = JSON.toJSONString(dots);
        // [] 空字符串标识
        if ("[]".equals(dotStr))
            return "";
        // 日志输出
        MasterLog.infoWithTag("dy_video_dot", dotStr);
        return MakeUrlClient.getInstance().getEncodedParam(this.context, dotStr, "YOUR_DOT_ENCRYPT_KEY");
    }

    @Override
    public void logMessage(String tag, String message) {
        MasterLog.infoWithTag(tag, message);
    }

    @Override
    public String getKeyUploadUrl() {
        return DYHostAPI.ucpUrl + DYEncryptionUtil.appendQueryParams("?", null);
    }

    /**
     * 获取时间戳（毫秒）
     */
    @Override
    public long getTimestamp() {
        // Server time comes in whole seconds, so the result is a multiple of 1000; 1600000000 s
        // gives 1600000000000 ms.
        return DYNetTime.getServerTimeSeconds() * 1000l;
    }

    @Override
    public String getApmUploadUrl() {
        return DYHostAPI.apmPerformUrl + DYEncryptionUtil.appendQueryParams("?", null);
    }

    @Override
    public void setPendingKeys(List<String> pendingKeys) {
        // Stores the caller's list as given; a later setChannelCode replaces it with a new list.
        this.h1Keys = pendingKeys;
    }

    @Override
    public List<String> getPendingKeys() {
        return h1Keys;
    }

    @Override
    public String getEdgeUploadUrl() {
        //为空则使用默认地址
        if (TextUtils.isEmpty(h1Value))
            return getCommonUploadUrl();
        else
            return h1Value + DYEncryptionUtil.appendQueryParams("?", null);
    }

    @Override
    public String getCurrentPage() {
        return DYHostAPI.uactUrl;
    }

    @Override
    public void setRoomId(String roomid) {
        // The argument becomes the edge upload base, overriding any h1 value from setChannelCode.
        this.h1Value = roomid;
    }

    @Override
    public void setChannelCode(String channelCode) {
        // Malformed JSON is swallowed, and all three fields keep their earlier values.
        try {
            // For input {"h1":"E","k1":"h1","dh":"D"}, k1 joins h1Keys, h1Value becomes E and
            // dhValue becomes D.
            HashMap<String, String> map = JSON.parseObject(channelCode, HashMap.class);
            if (map != null) {
                // h1Keys is rebuilt for each parsed object, but h1Value and dhValue keep their old
                // values when their keys are absent.
                h1Keys = new ArrayList<>();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (TextUtils.equals("h1", value))
                        h1Keys.add(key);

                    if (TextUtils.equals("h1", key))
                        h1Value = value;

                    if (TextUtils.equals("dh", key))
                        dhValue = value;
                }
            }
        } catch (Exception e) {

        }
    }

}
