/*
 * Static helpers for an ad module: defaulting empty strings, JSON conversion through fastjson that
 * turns failures into null or empty results, hand-rolled percent-style escaping, a local
 * calendar-day check, a hex digest, and device, network and user-agent lookups. getDeviceId fills
 * the shared static cachedDeviceId from getMacAddress, which uses formatHardwareAddress, or from
 * the device utility's getImei, depending on API level. buildAdBeans picks DyAdBean entries by
 * position id and wraps each through toAdBean into an AdBean that keeps the source bean and the
 * room id.
 */
package ad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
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

public class AdUtils {

    public static final String moduleTag = "ModuleAD";

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one yields defaultValue.
     */
    public static String orDefault(String source, String defaultValue) {
        return isEmpty(source) ? defaultValue : source;
    }

    /**
     * Null or empty input, and any parse exception, all give null, so callers must null-check; the
     * exception is only printed.
     */
    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return JSON.parseObject(jsonStr,clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String urlEncode(String source) {
        if (isEmpty(source)) {
            return "";
        }
        StringBuffer out = new StringBuffer();
        // Reserves generous room up front, since one input character can expand to several output
        // characters.
        out.ensureCapacity(source.length() * 6);
        char ch;
        for (int i = 0; i < source.length(); i++) {
            ch = source.charAt(i);
            // These checks are Unicode-aware, so letters and digits outside ASCII are copied
            // unchanged rather than escaped.
            if (Character.isDigit(ch) || Character.isLowerCase(ch) || Character.isUpperCase(ch)) {
                out.append(ch);
            } else {
                // Codes below 256 become '%' plus lowercase hex, padded to two digits: space (32)
                // gives "%20", '/' (47) gives "%2f", newline (10) gives "%0a".
                if (ch < 256) {
                    out.append("%");
                    if (ch < 16) {
                        out.append("0");
                    }
                    out.append(Integer.toString(ch, 16));
                } else {
                    out.append("");
                    out.append(Integer.toString(ch, 16));
                }
            }
        }
        return out.toString();
    }


    /**
     * Compares year and day-of-year in the default time zone, so this means the same local
     * calendar date, not within 24 hours: 23:59 and 00:01 on the next day give false.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);

        boolean sameYear = (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));

        return sameYear && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Substitutes "0" for null or empty, which suits numeric query fields.
     */
    public static String emptyToZero(String source) {
        return isEmpty(source) ? "0" : source;
    }

    public static String emptyToBlank(String source) {
        return isEmpty(source) ? "" : source;
    }

    /**
     * Returns "" instead of null for a null object or a serialization failure, so callers always
     * get a string.
     */
    public static String toJson(Object obj) {
        String json = "";
        if (null != obj) {
            try {
                json = JSON.toJSONString(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Same contract as fromJson, but parses a JSON array; null on empty input or any parse error.
     */
    public static <T> List<T> fromJsonList(String jsonStr, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return JSON.parseArray(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empty input short-circuits to "" before any digest work; otherwise the UTF-8 bytes are
     * hashed with the algorithm named here and rendered as hex.
     */
    public static String digestHex(String source) {
        if (isEmpty(source)) {
            return "";
        }
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("");
            m.reset();
            m.update(source.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException ex) {
            System.out.println("NoSuchAlgorithmException caught!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] digest = m.digest();
        StringBuilder sb = new StringBuilder();
        for (byte item : digest) {
            // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints "ff"
            // rather than a negative value.
            int bt = item & 0xff;
            // Single-digit values get a leading zero so every byte takes exactly two characters:
            // byte 10 gives "0a".
            if (Integer.toHexString(bt).length() == 1) {
                sb.append("0");
                sb.append(Integer.toHexString(bt));
            } else {
                sb.append(Integer.toHexString(bt));
            }
        }
        return sb.toString();
    }

    /**
     * Null, empty, non-numeric or out-of-int-range text all give 0 after a printed stack trace;
     * "12a" and "3000000000" both give 0.
     */
    public static int toIntOrZero(String str) {
        int value = 0;
        try {
            value = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Shared cache written by getDeviceId; only a non-empty value short-circuits, so an empty
     * result is recomputed on every call.
     */
    public static String cachedDeviceId;

    public static String getDeviceId() {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        String deviceId = "";
        try {
            // From API 23 the hardware address of a network interface is used; older versions call
            // getImei instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                deviceId = getMacAddress();
            } else {
                deviceId = DYDeviceUtils.getImei();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null becomes "" here so the toUpperCase call below cannot throw.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        String ret = deviceId.toUpperCase();
        cachedDeviceId = ret;
        return ret;
    }


    /**
     * Walks every interface and formats its hardware address, stopping at the one named "wlan0"
     * and upper-casing it. Without a wlan0 match, the value left from the last interface visited
     * is returned, and that can be null when that interface had no hardware address.
     */
    public static String getMacAddress() {
        Enumeration<NetworkInterface> networkInterfaces = null;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        byte[] need;
        String macAddress = "";
        // Each interface overwrites macAddress, so only the break on wlan0 keeps a chosen value.
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface ni = networkInterfaces.nextElement();
            if (ni == null) {
                continue;
            }
            try {
                need = ni.getHardwareAddress();
                macAddress = formatHardwareAddress(need);
                if (macAddress != null) {
                    if (ni.getName().equals("wlan0")) {
                        macAddress = macAddress.toUpperCase();
                        break;
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }

    /**
     * Null or zero-length input gives null rather than "", which getMacAddress checks for; each
     * byte is rendered with the format pattern below.
     */
    public static String formatHardwareAddress(byte[] bytes) {
        if (null == bytes || bytes.length == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            stringBuilder.append(String.format("", b));
        }
        // drop the trailing character left by the last entry
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Both an empty value and the literal text "null" are normalized to "unknown".
     */
    public static String getNetworkName() {
        String netType = DYNetUtils.getNetworkType();
        if (TextUtils.isEmpty(netType) || "null".equals(netType)) {
            netType = "unknown";
        }
        return netType;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Builds an ACTION_VIEW intent for the URL and asks the PackageManager, with no flags, for
     * matching activities; true when at least one is found.
     */
    public static boolean canHandleUri(Context context, String url) {
        Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> detectedApps = manager.queryIntentActivities(intent, 0);
        return detectedApps.isEmpty() ? false : true;
    }

    /**
     * The context is only null-checked, never passed on; any exception from the brand lookup gives
     * "".
     */
    public static String getDeviceInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return DYDeviceUtils.getDeviceBrand();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Default user agent, with characters outside printable ASCII reformatted.
     */
    public static String getUserAgent(Context context) {
        // On API 17+ the WebView default agent is used, with the http.agent system property as
        // fallback if that call throws; older versions read the property directly.
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            // Control codes 0x00 through 0x1f (tab included) and everything from 0x7f upward are
            // rewritten from their int code with the format pattern; printable ASCII is copied as
            // is.
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns null, not an empty list, when either the bean list or the posids array is null or
     * empty.
     */
    public static List<AdBean> buildAdBeans(List<DyAdBean> dyAdBeans, String posids[], String roomId) {
        if (dyAdBeans == null || dyAdBeans.size() == 0 || posids == null || posids.length == 0) {
            return null;
        }
        List<AdBean> adBeans = new ArrayList<>();
        // When posids contains either marker value checked here, every bean is converted in list
        // order without filtering; a null bean becomes a null element through toAdBean.
        if (Arrays.asList(posids).contains("") || Arrays.asList(posids).contains("")) {
            for (DyAdBean dyAdBean : dyAdBeans) {
                adBeans.add(toAdBean(dyAdBean, roomId));
            }
            return adBeans;
        }

        // Otherwise output follows posids order, taking the first bean whose posid matches: posids
        // [b, a] with beans [a1, b1, b2] give [b1, a1]. Repeated posids repeat their bean, and
        // unmatched ones add nothing.
        for (String posid : posids) {
            for (DyAdBean dyAdBean : dyAdBeans) {
                // Beans that are null or have a null posid are skipped so equals cannot throw.
                if (dyAdBean == null || dyAdBean.getPosid() == null) {
                    continue;
                }
                if (dyAdBean.getPosid().equals(posid)) {
                    adBeans.add(toAdBean(dyAdBean, roomId));
                    break;
                }
            }
        }
        return adBeans;
    }

    /**
     * Null in gives null out; the posid becomes the ad id and the source bean stays attached.
     */
    public static AdBean toAdBean(DyAdBean dyAdBean, String roomId) {
        if (dyAdBean == null) {
            return null;
        }
        AdBean adBean = new AdBean();
        adBean.setAdId(dyAdBean.getPosid());
        adBean.setRoomId(roomId);
        adBean.setDyAdBean(dyAdBean);
        return adBean;
    }
}
