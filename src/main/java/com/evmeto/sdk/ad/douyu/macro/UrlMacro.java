/*
 * Replaces bracketed placeholders in ad tracking URLs with device identifiers, OS and hardware
 * details, session values, screen size, the current time and optional click coordinates.
 * expandMacrosWithClick does all the work; expandMacros is the no-click entry point, and
 * GdtUrlMacro calls expandMacrosWithClick before it handles its own click placeholders.
 * replacePosId is separate and fills only the position id placeholder, which the other methods
 * leave alone. Every replacement is a plain literal String.replace, so each occurrence of a
 * placeholder is substituted and unknown placeholders pass through untouched.
 */
package com.evmeto.sdk.ad.douyu.macro;

import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.sdk.ad.douyu.bean.GdtClickInfo;
import com.evmeto.sdk.ad.douyu.util.Utils;

import admanager.AdSession;
import app.log2.OaidHelper;

public class UrlMacro {
    private static final String imeiMacro = "[[_DYIMEI_]]";
    private static final String oaidMacro = "[[_DYOAID_]]";
    private static final String idfaMacro = "[[_DYIDFA_]]";
    private static final String userAgentMacro = "[[_DYUSERAGENT_]]";
    private static final String timeMacro = "[[_DYTIME_]]";
    private static final String deviceTypeMacro = "[[_DYDTYPE_]]";
    private static final String deviceVersionMacro = "[[_DYDVERSION_]]";
    private static final String osTypeMacro = "[[_DYOSTYPE_]]";
    private static final String osVersionMacro = "[[_DYOSVERSION_]]";
    private static final String macMacro = "[[_DYMAC_]]";
    private static final String ipMacro = "[[_DYIP_]]";
    private static final String appNameMacro = "[[_DYANAME_]]";
    private static final String deviceTypeIdMacro = "[[_DYDTYPEID_]]";
    private static final String cindexMacro = "[[_DYCINDEX_]]";
    private static final String tokenMacro = "[[_DYTOKEN_]]";
    private static final String widthMacro = "[[_DYWIDTH_]]";
    private static final String heightMacro = "[[_DYHEIGHT_]]";
    private static final String posIdMacro = "[[_DYPOSID_]]";
    private static final String positionXMacro = "[[_DYPOSITIONX_]]";
    private static final String positionYMacro = "[[_DYPOSITIONY_]]";
    private static final String anIdMacro = "[[_DYANID_]]";

    public static String expandMacros(String url) {
        return expandMacrosWithClick(url, (GdtClickInfo) null);
    }

    /**
     * 宏替换
     * RTB需要MD5的字段：IMEI  OAID   安卓ID  MAC
     */
    public static String expandMacrosWithClick(String url, GdtClickInfo gdtClickInfo) {
        // A null or empty URL is returned as is, so no device or session lookups run for it.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Token and app name start empty and keep that value when there is no session user, so
        // their placeholders are still removed rather than left in the URL.
        String token = "";
        String appName = "";
        if (AdSession.getUser() != null) {
            token = AdSession.getUser().getToken();
            appName = AdSession.getUser().getAppName();
        }

        // Each of the four identifiers listed in the method doc goes through emptyIfBlank before
        // Utils.md5, so a missing value is still replaced by a hash instead of leaving a raw
        // placeholder.
        url = url.replace(imeiMacro, Utils.md5(Utils.emptyIfBlank(DYDeviceUtils.getImei())));
        url = url.replace(oaidMacro, Utils.md5(Utils.emptyIfBlank(OaidHelper.getInstance().getOaid())));
        url = url.replace(anIdMacro, Utils.md5(Utils.emptyIfBlank(Utils.getAndroidId(DYEnvConfig.application))));
        // The IDFA and IP placeholders are always cleared, and device type, OS type, type id and
        // cindex are always filled with fixed literals.
        url = url.replace(idfaMacro, "");
        url = url.replace(userAgentMacro, Utils.getUserAgent(DYEnvConfig.application));
        url = url.replace(deviceTypeMacro, "PHONE");
        url = url.replace(deviceVersionMacro, Utils.emptyIfBlank(android.os.Build.MODEL));
        url = url.replace(osTypeMacro, "Android");
        url = url.replace(osVersionMacro, Utils.emptyIfBlank(android.os.Build.VERSION.RELEASE));
        url = url.replace(macMacro, Utils.md5(Utils.emptyIfBlank(Utils.getMacAddress())));
        url = url.replace(ipMacro, "");
        url = url.replace(appNameMacro, appName);
        url = url.replace(deviceTypeIdMacro, "0");
        url = url.replace(cindexMacro, "0");
        url = url.replace(tokenMacro, Utils.emptyIfBlank(token));
        // Screen width and height are inserted as raw DYWindowUtils values, unlike the click
        // coordinates below, which are converted to dp.
        url = url.replace(widthMacro, String.valueOf(DYWindowUtils.getScreenWidth(DYEnvConfig.application)));
        url = url.replace(heightMacro, String.valueOf(DYWindowUtils.getScreenHeight(DYEnvConfig.application)));

        // Whole seconds since the epoch: for example, 12345678 ms becomes 12345.
        long time = System.currentTimeMillis() / 1000;
        url = url.replace(timeMacro, String.valueOf(time));

        // The position placeholders take the touch-down point. Without click info they stay in the
        // URL, and GdtUrlMacro does not fill them either.
        if (gdtClickInfo != null) {
            url = url.replace(positionXMacro, GdtUrlMacro.toDpString(gdtClickInfo.getDownX()));
            url = url.replace(positionYMacro, GdtUrlMacro.toDpString(gdtClickInfo.getDownY()));
        }
        return url;
    }

    /**
     * The other expansion methods in this class never touch this placeholder, so this can run
     * before or after them.
     */
    public static String replacePosId(String url, String posid) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url.replace(posIdMacro, posid);
    }
}
