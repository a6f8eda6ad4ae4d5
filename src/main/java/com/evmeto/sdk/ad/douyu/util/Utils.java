/*
 * Static helpers for the ad module: lenient string defaults, fastjson conversion, turning DyAdBean
 * lists into AdBean wrappers filtered by position id, percent-style escaping, MD5 hex digests,
 * calendar-day comparison, and device details (MAC address, user agent, network type, Android ID).
 * The only shared state is the cached MAC address, which the first getMacAddress call fills and
 * later calls reuse. Parsing and serialization helpers catch exceptions and print the stack trace
 * instead of throwing, so callers must check for 0, empty or null results.
 */
package com.evmeto.sdk.ad.douyu.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.douyu.bean.DyAdBean;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

public class Utils {
    public static final String LOG_TAG = "ModuleAD";
    /**
     * Cached upper-case MAC address; it stays empty until getMacAddress runs and is then returned
     * without querying the device again.
     */
    private static String macAddress;

    /**
     * Returns 0 for null or non-numeric input, e.g. "12a" gives 0, so a zero result cannot tell a
     * parse failure from a real zero.
     */
    public static int parseIntSafely(String str) {
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String emptyIfBlank(String s) {
        return isEmptyString(s) ? "" : s;
    }

    public static String zeroIfEmpty(String s) {
        return isEmptyString(s) ? "0" : s;
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        return isEmptyString(s) ? defaultValue : s;
    }

    /**
     * Gives an empty string, never null, for a null object or when fastjson fails.
     */
    public static String toJson(Object object) {
        String json = "";
        try {
            if (object != null) json = JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null for empty json or a parse failure, so callers must null-check.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        T object = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                object = JSON.parseObject(json, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        List<T> array = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                array = JSON.parseArray(json, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * The AdBean is keyed by the bean's posid and tagged with the room; null in gives null out.
     */
    public static AdBean toAdBean(DyAdBean dyAdBean,String roomId) {
        if (dyAdBean == null) return null;
        AdBean adBean = new AdBean();
        adBean.setAdId(dyAdBean.getPosid());
        adBean.setRoomId(roomId);
        adBean.setDyAdBean(dyAdBean);
        return adBean;
    }

    /**
     * Builds at most one AdBean per requested position id, in posids order, taking the first bean
     * whose posid matches and skipping ids with no match; e.g. posids {"a","b"} with beans [b, a,
     * a] gives [a, b]. Null or empty inputs give null rather than an empty list.
     */
    public static List<AdBean> toAdBeans(List<DyAdBean> list, String[] posids,String roomId) {
        if (list == null || list.size() == 0 || posids == null || posids.length == 0) return null;
        List<AdBean> adBeans = new ArrayList<>();

        // If either of these two position ids is requested, no filtering happens: every bean is
        // wrapped in list order, and a null entry becomes a null element via toAdBean.
        if(Arrays.asList(posids).contains("1114300")|| Arrays.asList(posids).contains("1114298")){
            for (DyAdBean dyAdBean : list) {
                adBeans.add(toAdBean(dyAdBean,roomId));
            }
            return adBeans;
        }
        for (String posid : posids) {
            for (DyAdBean dyAdBean : list){
                if (dyAdBean != null && dyAdBean.getPosid() != null && dyAdBean.getPosid().equals(posid)){
                    adBeans.add(toAdBean(dyAdBean,roomId));
                    break;
                }
            }

        }
        return adBeans;
    }

    /**
     * Letters and digits (including non-ASCII letters) pass through; other chars below 256 become
     * % plus two lower-case hex digits, e.g. a space gives %20 and a newline gives %0a; anything
     * higher becomes %u plus its hex value.
     */
    public static String escapeString(String src) {
        if(TextUtils.isEmpty(src)){
            return "";
        }
        int i;
        char c;
        StringBuffer tmp = new StringBuffer();
        // Reserves the worst case of six output chars per input char, e.g. %u plus four hex
        // digits.
        tmp.ensureCapacity(src.length() * 6);
        for (i = 0; i < src.length(); i++) {
            c = src.charAt(i);
            if (Character.isDigit(c) || Character.isLowerCase(c)
                    || Character.isUpperCase(c))
                tmp.append(c);
            else if (c < 256) {
                tmp.append("%");
                if (c < 16)
                    tmp.append("0");
                tmp.append(Integer.toString(c, 16));
            } else {
                tmp.append("%u");
                tmp.append(Integer.toString(c, 16));
            }
        }
        return tmp.toString();
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lower-case hex characters; empty input returns an
     * empty string.
     */
    public static String md5(String string) {
        if(TextUtils.isEmpty(string)){
            return "";
        }
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance("MD5");
            digester.reset();
            digester.update(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] bs = digester.digest();
        StringBuilder hexString = new StringBuilder();
        for (byte b : bs) {
            // Masking to 0..255 stops negative bytes from printing as ffffffxx, and single-digit
            // values get a leading 0, e.g. 0x0a gives "0a".
            int v = b & 0xFF;
            if (Integer.toHexString(v).length() == 1) {
                hexString.append("0");
                hexString.append(Integer.toHexString(v));
            } else {
                hexString.append(Integer.toHexString(v));
            }
        }
        return hexString.toString();
    }

    /**
     * Uses the default Calendar time zone, so two times minutes apart across local midnight count
     * as different days.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * On Android M and later reads the wlan0 interface directly, earlier versions ask
     * DYDeviceUtils. An exception or empty result falls back to the fixed address, which is
     * upper-cased and cached like a real one, so later calls do not retry.
     */
    public static String getMacAddress() {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        String mac = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mac = getWlanMacAddress();
            } else {
                mac = DYDeviceUtils.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mac)) {
            mac = "02:00:00:00:00:00";
        }

        mac = mac.toUpperCase();
        macAddress = mac;
        return mac;
    }

    /**
     * Returns the first wlan0 interface that has a hardware address. Otherwise the result is
     * whatever the last interface produced: its address, null if it had none (getMacAddress maps
     * that back to the fixed address), or the initial value when no interfaces were seen.
     */
    private static String getWlanMacAddress() {
        String mac = "02:00:00:00:00:00";
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e1) {
            e1.printStackTrace();
        }

        while (interfaces.hasMoreElements()) {
            NetworkInterface iF = interfaces.nextElement();
            if (iF == null) { // 当此字段 为null, getName()的时候会Crash
                continue;
            }
            try {
                byte[] addr = iF.getHardwareAddress();
                mac = formatMacAddress(addr);
                if (mac != null && iF.getName().equals("wlan0")) {
                    return mac.toUpperCase();
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    /**
     * Formats bytes as colon-separated upper-case hex pairs, e.g. {0x0a, 0x1b} gives "0A:1B", then
     * drops the trailing colon left by the loop; null or empty input returns null.
     */
    private static String formatMacAddress(byte[] addr) {
        if (addr == null || addr.length == 0) {
            return null;
        }

        StringBuilder buf = new StringBuilder();
        for (byte b : addr) {
            buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    /**
     * True when at least one activity resolves an ACTION_VIEW intent for the URI; lets a caller
     * test a link before trying to open it.
     */
    public static boolean canHandleUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        boolean isIntentSafe = !activities.isEmpty();
        return isIntentSafe;
    }

    public static boolean isEmptyString(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Prefers the WebView default user agent on API 17+, falling back to the http.agent system
     * property on older devices or if WebView throws.
     */
    public static String getUserAgent(Context context) {
        String ua = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                ua = System.getProperty("http.agent");
            }
        } else {
            ua = System.getProperty("http.agent");
        }

        // Non-printable characters are escaped as \\uXXXX
        StringBuffer stringBuffer = new StringBuffer();
        int len = ua.length();
        for (int i = 0; i < len; ++i) {
            char c = ua.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                stringBuffer.append(c);
            } else {
                stringBuffer.append(String.format("\\u%04x",(int)c));
            }
        }
        return stringBuffer.toString();
    }

    public static String getNetworkType() {
        String network = DYNetUtils.getNetworkType();
        // DYNetUtils may report the literal text "null", which is treated like an empty value.
        if (TextUtils.isEmpty(network) || "null".equals(network)) {
            network = "unknown";
        }
        return network;
    }

    /**
     * Empty string for a null context or if the lookup throws; otherwise whatever Settings.Secure
     * returns.
     */
    public static String getAndroidId(Context context){
        try {
            if (context != null){
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }catch (Exception e){
            return "";
        }
        return "";
    }
}
