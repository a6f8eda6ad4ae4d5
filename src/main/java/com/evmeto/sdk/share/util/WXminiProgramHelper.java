/*
 * Opens a WeChat mini program through one of two jumpers. A string switch kept in the
 * "kv_map_name_wx_applet" store chooses WxAppletJumperOld or WxAppletJumper on every launch. The
 * result-returning variants hand back a JSON object whose "data" is one of the status codes
 * declared here. setWxAppletSwitch writes that switch, so a new value applies from the next call
 * on. A debug-only mini-program type is stored separately through SpHelper, and both jumpers read
 * it when the debug flag is on.
 */
package com.evmeto.sdk.share.util;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.utils.DYKV;

import tv.douyu.misc.helper.SpHelper;

/**
 * 微信小程序跳转辅助类
 */
public class WXminiProgramHelper {

    /**
     * 微信小程序APPId
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * Status the jumpers leave in place when WeChat is not installed, as distinct from an explicit
     * failure.
     */
    public static final String STATUS_UNKNOWN = "2";

    // 失败
    public static final String STATUS_FAILURE = "1";

    // 成功
    public static final String STATUS_SUCCESS = "0";

    /**
     * JSON keys that jumpToMiniProgramByJson reads from its input.
     */
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_PATH = "path";

    public static final String DEBUG_SP_NAME = "DebugSp";
    public static final String DEBUG_WX_MINI_KEY = "DebugWXminiSp";

    // kv存储文件名
    private static final String KV_APPLET_MAP_NAME = "kv_map_name_wx_applet";
    // 微信跳转小程序开关，"1"，老方法；"0 或其他"，新方法
    private static final String KV_APPLET_SWITCH_KEY = "kv_key_wx_applet_switch";

    /**
     * Only this exact string selects the old jumper; null, empty or any other value selects the
     * new one.
     */
    private static final String SWITCH_OLD_VALUE = "1";

    /**
     * 微信跳转小程序开关
     */
    public static void setWxAppletSwitch(String value) {
        DYKV.getKV(KV_APPLET_MAP_NAME).putString(KV_APPLET_SWITCH_KEY, value);
    }

    /**
     * 跳转微信小程序
     */
    public static JSONObject jumpToMiniProgram(Activity context, String userName, String path) {
        // The switch is read on every call, so a change made through setWxAppletSwitch takes
        // effect without a restart.
        String value = DYKV.getKV(KV_APPLET_MAP_NAME).getString(KV_APPLET_SWITCH_KEY);
        if (SWITCH_OLD_VALUE.equals(value)) {
            StepLog.log("wxApplet", "老的跳转方法");
            return WxAppletJumperOld.launchMiniProgramWithResult(context, userName, path);
        } else {
            StepLog.log("wxApplet", "新的跳转方法");
            return WxAppletJumper.launchMiniProgramWithResult(context, userName, path);
        }
    }

    /**
     * 按JSON数据跳转微信小程序
     */
    public static JSONObject jumpToMiniProgramByJson(Activity activity, String data) {
        JSONObject retVal;
        // A parse exception is not caught here. A null parse result yields the failure status.
        // Missing keys give null userName or path, which the jumpers also report as "1".
        JSONObject json = JSONObject.parseObject(data);
        if (json != null) {
            String userName = json.getString(KEY_USER_NAME);
            String path = json.getString(KEY_PATH);
            retVal = jumpToMiniProgram(activity, userName, path);
        } else {
            retVal = buildFailureResult();
        }
        return retVal;
    }

    /**
     * 构造启动失败的结果
     */
    public static JSONObject buildFailureResult() {
        // Same shape the jumpers return, here always {"data": "1"}.
        JSONObject resultData = new JSONObject();
        resultData.put("data", STATUS_FAILURE);
        return resultData;
    }

    /**
     * 启动微信小程序
     *
     * @param context 应用上下文
     */
    public static void launchMiniProgram(Context context, String userName, String path) {
        // Same switch as jumpToMiniProgram, but nothing is returned, and the non-result jumpers do
        // not check for empty arguments.
        String value = DYKV.getKV(KV_APPLET_MAP_NAME).getString(KV_APPLET_SWITCH_KEY);
        if (SWITCH_OLD_VALUE.equals(value)) {
            StepLog.log("wxApplet", "老的跳转方法");
            WxAppletJumperOld.launchMiniProgram(context, userName, path);
        } else {
            StepLog.log("wxApplet", "新的跳转方法");
            WxAppletJumper.launchMiniProgram(context, userName, path);
        }
    }

    /**
     * 启动微信小程序
     *
     * @param context 应用上下文
     */
    public static void launchMiniProgramFromActivity(Activity context, String userName, String path) {
        launchMiniProgram(context, userName, path);
    }

    /**
     * getDebugWxMiniType returns 0 when nothing was stored, and the jumpers apply the stored value
     * only when DYEnvConfig.debug is true.
     */
    public static void setDebugWxMiniType(int type) {
        SpHelper spHelper = new SpHelper(DEBUG_SP_NAME);
        spHelper.putInt(DEBUG_WX_MINI_KEY, type);
    }

    public static int getDebugWxMiniType() {
        SpHelper spHelper = new SpHelper(DEBUG_SP_NAME);
        return spHelper.getInt(DEBUG_WX_MINI_KEY, 0);
    }
}
