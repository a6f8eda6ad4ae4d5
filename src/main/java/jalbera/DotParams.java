package jalbera;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.utils.DYDeviceUtils;

import app.util.ChannelUtils;
import app.device.DeviceInfo;
import app.log2.OaidHelper;
import com.evmeto.lib.utils.DYWebViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders for the JSON strings attached to report dots. Each builds a flat String map and returns
 * it as fastjson text.
 */
public class DotParams {

    /**
     * Map转json，Map为null时返回空串
     */
    public static String toJson(Map<String, String> vp) {
        // A null map yields "" rather than the text "null".
        return vp == null ? "" : JSON.toJSONString(vp);
    }

    /**
     * Map转json，Map为null或为空时返回空串
     */
    public static String toJsonIfNotEmpty(Map vp) {
        return vp == null || vp.size() == 0 ? "" : JSON.toJSONString(vp);
    }

    public static String buildMesParams() {
        Map<String, String> vp = new HashMap<>();
        vp.put("v_type", "mes");
        return JSON.toJSONString(vp);
    }

    public static String buildVoiceParams() {
        Map<String, String> vp = new HashMap<>();
        vp.put("v_type", "voice");
        return JSON.toJSONString(vp);
    }


    /**
     * 方便各类数据的扩展，任意的K，V
     */
    public static String buildPairs(String... pairs) {

        // Arguments are read as key, value, key, value. With an odd count the last key has no
        // value and is dropped, and a repeated key keeps its last value. Example: ("a","1","b")
        // gives {"a":"1"}.
        if (pairs == null || pairs.length == 0)
            return "";

        String k = "";
        Map<String, String> map = new HashMap<>();
        for (int i = 1; i <= pairs.length; i++) {
            if (i % 2 == 1) {
                k = pairs[i - 1];
            } else {
                map.put(k, pairs[i - 1]);
            }
        }
        return JSON.toJSONString(map);
    }


    /**
     * 语音公参
     */
    public static String buildVoiceEm(String poolErrorJson) {
        Map<String, String> vp = new HashMap<>();
        vp.put("v_type", "voice");
        vp.put("em", poolErrorJson);
        return JSON.toJSONString(vp);
    }


    /**
     * s_type
     */
    public static String buildSTypeParams(String sType) {
        Map<String, String> vp = new HashMap<>();
        vp.put("s_type", sType);
        return JSON.toJSONString(vp);
    }


    /**
     * 邮箱公参
     */
    public static String buildEmailParams() {
        Map<String, String> vp = new HashMap<>();
        vp.put("v_type", "email");
        return JSON.toJSONString(vp);
    }


    public static String buildMesEm(String errorJson) {
        Map<String, String> vp = new HashMap<>();
        vp.put("v_type", "mes");
        vp.put("em", errorJson);
        return JSON.toJSONString(vp);
    }


    public static String buildRetryParams(int retry, boolean success) {
        Map<String, String> vp = new HashMap<>();
        vp.put("rety", String.valueOf(retry));
        vp.put("type", String.valueOf(success ? 2 : 1));    //1表示失败，2表示成功
        return JSON.toJSONString(vp);
    }


    /**
     * 设备信息公参
     */
    public static String buildDeviceParams(Context context, String... pairs) {
        // Caller pairs go in first, so a fixed key below with the same name overwrites the
        // caller's value.
        Map<String, String> vp = new HashMap<>();
        if (pairs != null && pairs.length != 0) {
            String k = "";
            for (int i = 1; i <= pairs.length; i++) {
                if (i % 2 == 1) {
                    k = pairs[i - 1];
                } else {
                    vp.put(k, pairs[i - 1]);
                }
            }
        }

        vp.put("os", "android");
        vp.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        vp.put("chan_code", ChannelUtils.getUmChannel());
        vp.put("band", DYDeviceUtils.getBasebandVersion());
        vp.put("wifi_list", DYDeviceUtils.getWifiScanInfo());
        vp.put("mac_ac", DYDeviceUtils.getMacAddress());
        vp.put("imsi", (TextUtils.isEmpty(DYDeviceUtils.getDeviceIdentifier()) ? "" : DYDeviceUtils.getDeviceIdentifier()));
        vp.put("wifi_name", DYDeviceUtils.getWifiSsid());
        vp.put("bssid", DYDeviceUtils.getWifiBssid());
        vp.put("ua", DYWebViewUtils.getUserAgent());
        vp.put("iccid", (TextUtils.isEmpty(DYDeviceUtils.getSimSerialNumber()) ? "" : DYDeviceUtils.getSimSerialNumber()));
        vp.put("operator", DYDeviceUtils.getNetworkOperator());
        vp.put("tel", DYDeviceUtils.getPhoneNumber());
        vp.put("imei", (TextUtils.isEmpty(DYDeviceUtils.getImei()) ? "" : DYDeviceUtils.getImei()));
        vp.put("oaid", OaidHelper.getInstance().getOaid());
        vp.put("android_id", OaidHelper.getInstance().getDeviceId(context));
        vp.put("cpu_num", String.valueOf(DYDeviceUtils.getCpuCoreCount()));
        vp.put("mod", DeviceInfo.getModel());
        vp.put("res", DYDeviceUtils.getScreenResolution());
        vp.put("cpu_mod", DYDeviceUtils.getCpuModel());
        // Wall clock minus time since boot gives the boot moment in epoch ms. Example: 5,000,000
        // now and 1,200,000 since boot gives 3,800,000.
        vp.put("boot_time", (System.currentTimeMillis() - SystemClock.elapsedRealtime()) + "");
        vp.put("mem", DYDeviceUtils.getTotalMemory() + "");
        vp.put("cpu_freq", DYDeviceUtils.getCpuMaxFreq());
        vp.put("br", DeviceInfo.getBrand());
        vp.put("cpu_ven", Build.HARDWARE);
        vp.put("sim", (DYDeviceUtils.hasSimCard() ? "0" : "1"));//0表示有
        vp.put("sys_c", DYDeviceUtils.getCountryCode());
        vp.put("sys_l", DYDeviceUtils.getLanguageCode());
        vp.put("scri", DYDeviceUtils.getBrightnessRatio(context) + "");
        vp.put("size", String.valueOf(DYDeviceUtils.getScreenSize()));
        vp.put("sensor", DYDeviceUtils.getHardwareDetail());
        vp.put("wifiip", DYDeviceUtils.getLocalIpAddress());
        vp.put("sys_time", String.valueOf(System.currentTimeMillis()));
        vp.put("battery", "" + getBatteryLevel(context));
        vp.put("cpu_arch", getCpuArch());

        return JSON.toJSONString(vp);
    }


    /**
     * 动态公参
     */
    public static String buildDotParams(String sType, String bid, String boothId, String rulesetId, String conId, String jurl, String rid, String vid, String ctid) {
        Map<String, String> vp = new HashMap<>();

        vp.put("s_type", sType);
        vp.put("bid", bid);
        vp.put("booth_id", boothId);
        vp.put("ruleset_id", rulesetId);
        vp.put("con_id", conId);
        vp.put("jurl", TextUtils.isEmpty(jurl) ? "" : jurl);
        // Empty or null rid and vid are sent as "0", and an empty jurl as "". The other fields go
        // in as passed, and fastjson by default leaves out keys whose value is null.
        vp.put("rid", TextUtils.isEmpty(rid) ? "0" : rid);
        vp.put("vid", TextUtils.isEmpty(vid) ? "0" : vid);
        vp.put("ctid", ctid);

        return JSON.toJSONString(vp);
    }


    /**
     * 获取电池
     */
    public static float getBatteryLevel(Context context) {
        // A null receiver with the battery filter returns the last sticky battery broadcast
        // without registering anything.
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra("level", 0);
        // A level of 57 is returned as 0.57.
        return level / 100.0f;
    }

    /**
     * 获取cpu架构
     */
    public static String getCpuArch() {
        try {
            // An unset property returns null; "" comes back only if the lookup throws.
            return System.getProperty("os.arch");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * type
     */
    public static String buildTypeParams(boolean success) {
        Map<String, String> vp = new HashMap<>();
        vp.put("type", String.valueOf(success ? 2 : 1));    //1表示失败，2表示成功
        return JSON.toJSONString(vp);
    }


    public static String buildMsgParams(int msg, boolean success) {
        Map<String, String> vp = new HashMap<>();
        vp.put("type", String.valueOf(success ? 2 : 1));    //1表示失败，2表示成功
        vp.put("msg", String.valueOf(msg));

        return JSON.toJSONString(vp);
    }

    /**
     * 基于fastjson JSONObject的简单构建器
     */
    public static class JsonBuilder {
        /**
         * put returns the builder so calls can be chained, and toString gives the JSON text.
         */
        public JSONObject jsonObject = new JSONObject();

        public JsonBuilder put(String key, String value) {
            jsonObject.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return jsonObject.toJSONString();
        }

    }
}
