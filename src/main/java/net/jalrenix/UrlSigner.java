/*
 * Builds signed request URLs. Each variant adds aid, client_sys and time to the caller's base
 * parameters and passes keys and values as parallel arrays to UrlClient, which produces the
 * result. signUrl uses server time and makeUrl, then URL-encodes values in place; signUrlWithTime
 * and the synchronized map-based signUrlWithParams take the time from the caller and use
 * makeNewUrl with signVersion. getAid caches its value in NetGlobals.clientType, and appendParams
 * builds an unsigned query string.
 */
package net.jalrenix;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.sdk.net.bean.SdkNetParameterBean;

import app.context.AppConfig;
import app.logger.AppLog;
import app.config.NetGlobals;
import app.config.ServerTime;
import network.url.UrlClient;
import app.util.AppInfoUtils;
import app.util.MetaDataReader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlSigner {

    public static String clientSys = "android";
    /**
     * Passed to makeNewUrl by the two time-taking variants; signUrl passes a fixed 1 instead.
     */
    public static int signVersion = 1;

    /**
     * On the first call it reads the ENCRYPTION_AID manifest meta-data, or uses "android1" when
     * that is missing; the value is cached in NetGlobals.clientType, so later calls skip the
     * lookup.
     */
    public static String getAid() {
        if (TextUtils.isEmpty(NetGlobals.clientType)) {

            String aid = MetaDataReader.getMetaDataString(AppConfig.application, "ENCRYPTION_AID");

            if (TextUtils.isEmpty(aid)) {
                NetGlobals.clientType = "android1";
            } else {
                NetGlobals.clientType = aid;
            }
        }
        return NetGlobals.clientType;
    }

    public static String buildEncodedInfo() {
        // For example, UUID "abc" and version name "1.2" give "abc|v1.2", which is then
        // Base64-encoded without line breaks.
        String info = DYUUIDUtils.getUUID() + "|v" + AppInfoUtils.getVersionName();
        byte[] encoded = Base64.encode(info.getBytes(), Base64.NO_WRAP);
        return new String(encoded);
    }

    public static String signUrl(String url, List<SdkNetParameterBean> baseParams, List<SdkNetParameterBean> specialParams) {
        // The caller's list is mutated: each call appends aid, client_sys and time, so reusing one
        // list adds them again.
        if (baseParams == null) baseParams = new ArrayList<>();
        baseParams.add(new SdkNetParameterBean("aid", getAid()));
        baseParams.add(new SdkNetParameterBean("client_sys", clientSys));
        baseParams.add(new SdkNetParameterBean("time", String.valueOf(ServerTime.getCurrentServerTime())));
        String[] customKeys = null;
        String[] customValues = null;
        // The arrays are sized after the three additions, so the fixed parameters are included, in
        // list order.
        String[] keys = new String[baseParams.size()];
        String[] values = new String[baseParams.size()];
        int index = 0;
        for (SdkNetParameterBean bean : baseParams) {
            keys[index] = bean.key;
            values[index] = bean.value;
            index++;
        }

        // With no special parameters, the custom arrays stay null.
        if (specialParams != null && !specialParams.isEmpty()) {
            customKeys = new String[specialParams.size()];
            customValues = new String[specialParams.size()];
            int customIndex = 0;

            for (SdkNetParameterBean bean : specialParams) {
                customKeys[customIndex] = bean.key;
                customValues[customIndex++] = bean.value;
            }
        }

        String signedUrl = UrlClient.getInstance().makeUrl(AppConfig.application, url, keys, values,
                customKeys, customValues, NetGlobals.versionCode, 1);

        // Replace raw parameter values in the signed URL with their URL-encoded form
        for (SdkNetParameterBean bean : baseParams) {
            // String.replace swaps every occurrence of the raw value anywhere in the URL; for
            // example, "a b" becomes "a+b".
            String encodeValue = URLEncoder.encode(bean.value);
            if (encodeValue != null && !encodeValue.equals(bean.value)) {
                signedUrl = signedUrl.replace(bean.value, encodeValue);
            }
        }
        AppLog.logInfo("ZC_EN", "url2:" + signedUrl);
        return signedUrl;
    }

    /**
     * Same assembly as signUrl, but with the caller's time and makeNewUrl with signVersion, and no
     * encoding step afterwards; the caller's list is also appended to here.
     */
    public static String signUrlWithTime(String url, List<SdkNetParameterBean> baseParams, List<SdkNetParameterBean> specialParams, String time) {
        if (baseParams == null) baseParams = new ArrayList<>();
        baseParams.add(new SdkNetParameterBean("aid", getAid()));
        baseParams.add(new SdkNetParameterBean("client_sys", clientSys));
        baseParams.add(new SdkNetParameterBean("time", time));
        String[] customKeys = null;
        String[] customValues = null;
        String[] keys = new String[baseParams.size()];
        String[] values = new String[baseParams.size()];
        int index = 0;
        for (SdkNetParameterBean bean : baseParams) {
            keys[index] = bean.key;
            values[index] = bean.value;
            index++;
        }

        if (specialParams != null && !specialParams.isEmpty()) {
            customKeys = new String[specialParams.size()];
            customValues = new String[specialParams.size()];
            int customIndex = 0;

            for (SdkNetParameterBean bean : specialParams) {
                customKeys[customIndex] = bean.key;
                customValues[customIndex++] = bean.value;
            }
        }

        return UrlClient.getInstance().makeNewUrl(AppConfig.application, url, keys, values,
                customKeys, customValues, NetGlobals.versionCode, signVersion);
    }

    /**
     * Synchronized on the class. The base map is copied, so the caller's map is left unchanged,
     * and aid, client_sys and time overwrite any entries with the same name.
     */
    public static synchronized String signUrlWithParams(Context ctx, String url, Map<String, String> baseParams,
                                                        Map<String, String> specialParams, String time) {
        if (baseParams == null) {
            baseParams = new HashMap<>();
        }

        Map<String, String> tmpParams = new HashMap<>();
        for (Map.Entry entry : baseParams.entrySet()) {
            tmpParams.put((String) entry.getKey(), (String) entry.getValue());
        }

        tmpParams.put("aid", getAid());
        tmpParams.put("client_sys", clientSys);
        tmpParams.put("time", time);

        String[] customKeys = null;
        String[] customValues = null;
        String[] keys = new String[tmpParams.size()];
        String[] values = new String[tmpParams.size()];

        int index = 0;
        // Keys follow HashMap iteration order, not insertion order.
        for (String key : tmpParams.keySet()) {
            keys[index] = key;
            values[index] = tmpParams.get(key);
            index++;
        }

        if (specialParams != null && specialParams.size() > 0) {
            customKeys = new String[specialParams.size()];
            customValues = new String[specialParams.size()];
            int customIndex = 0;

            for (Object o : specialParams.keySet()) {
                String key = (String) o;
                customKeys[customIndex] = key;
                customValues[customIndex++] = specialParams.get(key);
            }
        }

        // Uses the given context, unlike the other variants, which use AppConfig.application.
        return UrlClient.getInstance().makeNewUrl(ctx, url, keys, values,
                customKeys, customValues, NetGlobals.versionCode, signVersion);
    }

    /**
     * Appends "key=value&" for each parameter, without URL-encoding, and then client_sys last. For
     * example, base "?" with a=1 gives "?a=1&client_sys=android".
     */
    public static String appendParams(String baseStr, List<SdkNetParameterBean> params) {
        StringBuffer paramUrl = new StringBuffer(baseStr);
        if (params != null && !params.isEmpty()) {
            for (int i = 0; i < params.size(); i++) {
                paramUrl.append(params.get(i).key);
                paramUrl.append("=");
                paramUrl.append(params.get(i).value);
                paramUrl.append("&");
            }
        }

        paramUrl.append("client_sys" + "=" + clientSys);
        return paramUrl.toString();
    }
}
