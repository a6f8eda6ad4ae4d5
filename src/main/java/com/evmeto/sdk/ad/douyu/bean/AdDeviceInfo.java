/*
 * Gathers device, screen, network and identifier values in its constructor and turns them into a
 * JSON string through getJsonString, with each JSON key set by the field's JSONField name. Every
 * value is read once, at construction, from helper utilities and the given Context, so a kept
 * instance does not follow later changes such as a network switch. All fields are Strings, so
 * numeric results are turned into text by string concatenation before they are stored.
 */
package com.evmeto.sdk.ad.douyu.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYNetUtils;

import app.util.ScreenUtils;

import java.io.Serializable;

import app.log2.OaidHelper;

import ad.util.AdUtils;

public class AdDeviceInfo implements Serializable {

    /**
     * User Agent
     */
    @JSONField(name = "ua")
    public String userAgent;

    /**
     * 设备的IMEI
     */
    @JSONField(name = "imei")
    public String imei;

    @JSONField(name = "oaid")
    public String oaid;

    /**
     * idfa, 安卓端传空串
     */
    @JSONField(name = "idfa")
    public String idfa;

    /**
     * 设备类型
     */
    @JSONField(name = "devtype")
    public String deviceType;

    /**
     * 操作系统
     */
    @JSONField(name = "os")
    public String os;


    @JSONField(name = "osv")
    public String osv;//操作系统版本

    /**
     * 网络的连接类型
     */
    @JSONField(name = "nt")
    public String network;

    /**
     * 移动运营商ID
     */
    @JSONField(name = "op")
    public String operator;

    /**
     * 屏幕宽度
     */
    @JSONField(name = "w")
    public String width;

    /**
     * 屏幕高度
     */
    @JSONField(name = "h")
    public String height;

    /**
     * MAC 地址
     */
    @JSONField(name = "mac")
    public String mac;


    @JSONField(name = "addid")
    public String addid;

    /**
     * 型号, 未获取到时置 unknown
     */
    @JSONField(name = "model")
    public String model;

    /**
     * 手机厂商, 未获取到时置 unknown
     */
    @JSONField(name = "mfrs")
    public String mfrs;


    public AdDeviceInfo(Context context) {
        userAgent = AdUtils.getUserAgent(context);
        imei = DYDeviceUtils.getImei();

        oaid = OaidHelper.getInstance().getOaid();
        idfa = "";

        deviceType = "0";

        os = "Android";
        osv = android.os.Build.VERSION.RELEASE;
        network = DYNetUtils.getNetworkType();
        // Concatenating with "" turns the numeric result into its decimal text, so the field stays
        // a String like the others.
        operator = DYDeviceUtils.getNumericHardwareInfo() + "";

        // Width and height are read through the given Context, and each int result is stored as
        // its decimal text.
        width = ScreenUtils.getRealWidthCompat(context) + "";
        height = ScreenUtils.getRealHeightCompat(context) + "";

        mac = AdUtils.getDeviceId();

        addid = DYDeviceUtils.getDeviceBrand();
        // Model and manufacturer fall back to the literal unknown when the helper returns null or
        // an empty string; the helper is called a second time when its value is kept.
        model = TextUtils.isEmpty(DYDeviceUtils.getDashedModel()) ? "unknown" : DYDeviceUtils.getDashedModel();
        mfrs = !TextUtils.isEmpty(DYDeviceUtils.getUpperManufacturer()) ? DYDeviceUtils.getUpperManufacturer() : "unknown";

    }


    /**
     * Builds a fresh instance on every call, so each JSON string reflects the device state at the
     * moment of the call.
     */
    public static String getJsonString(Context context) {
        return AdUtils.toJson(new AdDeviceInfo(context));
    }
}
