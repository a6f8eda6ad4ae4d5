package com.evmeto.sdk.dot;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.custom.DYAgentUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON helpers for dot extra fields. They return "" where the input would produce no data.
 */
public class DYDotUtils {

    /**
     * A null map gives "" instead of the JSON text "null".
     */
    public static String toJsonString(Map<String, String> map) {
        if (map == null) {
            return "";
        }

        return JSON.toJSONString(map);
    }


    /**
     * 创建打点数据
     *
     * @param args kv格式，转换为json
     */
    public static String buildParams(String... args) {
        // Reads args as key, value pairs. For example, ("a","1","b") gives {"a":"1"}, because a
        // trailing key without a value is dropped. A repeated key keeps its last value.
        if (args == null || args.length == 0) {
            return "";
        }

        Map<String, String> map = new HashMap<String, String>();
        String key = "";
        // i starts at 1, so odd i holds a key at index i-1 and the next even i holds its value.
        for (int i = 1; i <= args.length; i++) {
            if (i % 2 == 1) {
                //奇数
                key = args[i - 1];
            } else {
                map.put(key, args[i - 1]);
            }
        }
        return JSON.toJSONString(map);
    }


    /**
     * Takes a raw Map. A null or empty map gives "" rather than "{}".
     */
    public static String toJsonIfNotEmpty(Map map) {
        if (map == null || map.size() == 0) {
            return "";
        }

        return JSON.toJSONString(map);
    }


    public static String voiceTypeParams() {
        Map<String, String> map = new HashMap<>();
        map.put("v_type", "voice");
        return JSON.toJSONString(map);
    }

    public static String voiceParamsWithEm(String em) {
        Map<String, String> map = new HashMap<>();
        map.put("v_type", "voice");
        map.put("em", em);
        return JSON.toJSONString(map);
    }

    public static String mesTypeParams() {
        Map<String, String> map = new HashMap<>();
        map.put("v_type", "mes");
        return JSON.toJSONString(map);
    }

    public static String emailTypeParams() {
        Map<String, String> map = new HashMap<>();
        map.put("v_type", "email");
        return JSON.toJSONString(map);
    }

    public static String mesParamsWithEm(String em) {
        Map<String, String> map = new HashMap<>();
        map.put("v_type", "mes");
        map.put("em", em);
        return JSON.toJSONString(map);
    }

    /**
     * Uses the same key/value pairing as buildParams. The device fields are then written on top,
     * so a caller key with the same name is overwritten.
     */
    public static String buildDeviceParams(Context context, String... args) {
        Map<String, String> map = new HashMap<String, String>();
        if (args != null && args.length != 0) {

            String key = "";
            for (int i = 1; i <= args.length; i++) {
                if (i % 2 == 1) {
                    //奇数
                    key = args[i - 1];
                } else {
                    map.put(key, args[i - 1]);
                }
            }
        }

        /** 系统 */
        map.put("os", "android");
        /** 系统版本号 */
        map.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        /** 渠道号 */
        map.put("chan_code", DYManifestUtil.getChannelName());

        map.put("band", DYDeviceUtils.getBand());
        map.put("wifi_list", DYDeviceUtils.getWifiList());
        map.put("mac_ac", DYDeviceUtils.getMacAc());
        /** imsi串 */
        map.put("imsi", TextUtils.isEmpty(DYDeviceUtils.getImsi()) ? "" : DYDeviceUtils.getImsi());
        /** wifi名 */
        map.put("wifi_name", DYDeviceUtils.getWifiName());
        /** bssid字段 */
        map.put("bssid", DYDeviceUtils.getBssid());
        /** ua字段 */
        map.put("ua", DYAgentUtils.getUserAgent());

        map.put("iccid", TextUtils.isEmpty(DYDeviceUtils.getIccid()) ? "" : DYDeviceUtils.getIccid());
        /** 运营商 */
        map.put("operator", DYDeviceUtils.getOperator());
        /** 电话 */
        map.put("tel", DYDeviceUtils.getTel());
        /** imei */
        map.put("imei", TextUtils.isEmpty(DYDeviceUtils.getImei()) ? "" : DYDeviceUtils.getImei());
        /** cpu个数 */
        map.put("cpu_num", String.valueOf(DYDeviceUtils.getCpuNum()));
        /** 机型 */
        map.put("mod", Build.MODEL);
        /** 分辨率 */
        map.put("res", DYDeviceUtils.getResolution());
        map.put("cpu_mod", DYDeviceUtils.getCpuModel());
        /** 开机时间 */
        map.put("boot_time", "" + (System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        /** 内存大小 */
        map.put("mem", "" + DYDeviceUtils.getMemory());
        /** CPU频率 */
        map.put("cpu_freq", DYDeviceUtils.getCpuFreq());

        /** 品牌 */
        map.put("br", Build.BRAND);
        map.put("cpu_ven", Build.HARDWARE);

        // Writes "0" when hasSimCard() returns true and "1" otherwise.
        map.put("sim", DYDeviceUtils.hasSimCard() ? "0" : "1");
        map.put("sys_c", DYDeviceUtils.getSysC());
        map.put("sys_l", DYDeviceUtils.getSysL());
        map.put("scri", "" + DYDeviceUtils.getScri(context));

        map.put("size", String.valueOf(DYDeviceUtils.getSize()));
        map.put("sensor", DYDeviceUtils.getSensors());
        map.put("wifiip", DYDeviceUtils.getWifiIp());
        map.put("sys_time", String.valueOf(System.currentTimeMillis()));
        // Level divided by 100; for example, a level of 85 is sent as "0.85".
        map.put("battery", "" + getBatteryLevel(context));//电池电量
        map.put("cpu_arch", getCpuArch());
        return JSON.toJSONString(map);
    }

    private static float getBatteryLevel(Context context) {
        // A null receiver only returns the sticky ACTION_BATTERY_CHANGED intent and registers
        // nothing. A missing level reads as 0.
        Intent intent = context.getApplicationContext().registerReceiver(null
                , new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        return level / 100.0f;
    }

    private static String getCpuArch() {
        String cpuAbi = "";
        try {
            // Returns the property value as read, and "" only if reading it throws.
            cpuAbi = System.getProperty("os.arch");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cpuAbi;
    }

    /**
     * 创建BoothParams数据
     */
    public static String buildBoothParams(String s_type, String bid, String booth_id, String ruleset_id, String con_id, String jurl, String rid, String vid, String ctid) {

        Map<String, String> map = new HashMap();

        map.put("s_type", s_type);
        map.put("bid", bid);

        map.put("booth_id", booth_id);
        map.put("ruleset_id", ruleset_id);
        map.put("con_id", con_id);

        // Empty jurl becomes "", and empty rid or vid becomes "0". The other arguments are stored
        // as given, and fastjson leaves null values out of the output by default.
        map.put("jurl", TextUtils.isEmpty(jurl) ? "" : jurl);

        map.put("rid", TextUtils.isEmpty(rid) ? "0" : rid);
        map.put("vid", TextUtils.isEmpty(vid) ? "0" : vid);

        map.put("ctid", ctid);

        return JSON.toJSONString(map);
    }

    /**
     * 创建s_type数据
     */
    public static String buildSTypeParams(String s_type) {

        Map<String, String> map = new HashMap();

        map.put("s_type", s_type);

        return JSON.toJSONString(map);
    }


    /**
     * 创建统计重连数据
     *
     * @param rety     重连次数
     * @param isSwitch 是否是切换请求
     */
    public static String buildRetryParams(int rety, boolean isSwitch) {

        Map<String, String> map = new HashMap();

        map.put("rety", String.valueOf(rety));

        // "2" marks a switch request and "1" a plain one, the same as in buildRequestTypeParams
        // and buildMsgParams.
        map.put("type", isSwitch ? "2" : "1");

        return JSON.toJSONString(map);
    }

    /**
     * 创建请求类型数据
     *
     * @param isSwitch 是否是切换请求 false:请求
     */
    public static String buildRequestTypeParams(boolean isSwitch) {

        Map<String, String> map = new HashMap();
        map.put("type", isSwitch ? "2" : "1");

        return JSON.toJSONString(map);
    }

    /**
     * 创建请求类型数据
     *
     * @param errCode  错误码
     * @param isSwitch 是否是切换请求
     */
    public static String buildMsgParams(int errCode, boolean isSwitch) {

        Map<String, String> map = new HashMap();
        map.put("type", isSwitch ? "2" : "1");
        // The error code is sent as a decimal string under "msg".
        map.put("msg", String.valueOf(errCode));

        return JSON.toJSONString(map);
    }
}
