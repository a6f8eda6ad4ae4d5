/*
 * Builds signed or encoded request URLs by turning parameter lists or maps into parallel key and
 * value arrays. Those arrays go to the MakeUrlClient singleton together with the shared
 * NetGlobalParams.networkType. Each builder first adds three common query parameters: aid from
 * getAid, client_sys and time. Body parameters go in separate arrays, which stay null when there
 * are none. getAid fills NetGlobalParams.platform lazily, and later calls reuse it. The file also
 * Base64-encodes a device string and appends plain query pairs to a URL.
 */
package com.evmeto.sdk.net.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.http.MakeUrlClient;
import com.evmeto.lib.utils.DYMetaUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.NetGlobalParams;
import com.evmeto.sdk.net.bean.SdkNetParameterBean;
import com.orhanobut.logger.MasterLog;

import app.util.AppInfoUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 加解密帮助类
 */
public class DYEncryptionUtil {

    /**
     * Sent as client_sys by every builder here, and appended last by appendQueryParams.
     */
    public static String clientSys = "android";
    /**
     * Passed as the version argument to getEncodedUrl; buildSignedUrl passes a literal 1 instead.
     */
    public static int encryptVersion = 1;

    /**
     * Returns NetGlobalParams.platform, filling it on first use from the ENCRYPTION_AID meta-data
     * of DYEnvConfig.application, or with "android1" when that entry is null or empty. Once the
     * field is non-empty, meta-data is not read again, so a value assigned elsewhere beforehand
     * wins.
     */
    public static String getAid() {
        if (TextUtils.isEmpty(NetGlobalParams.platform)) {
            String encryptionAid = DYMetaUtils.getMetaData(DYEnvConfig.application, "ENCRYPTION_AID");
            if (TextUtils.isEmpty(encryptionAid)) {
                NetGlobalParams.platform = "android1";
            } else {
                NetGlobalParams.platform = encryptionAid;
            }
        }
        return NetGlobalParams.platform;
    }

    /**
     * 返回签名后的地址
     */
    public static String buildSignedUrl(String url, List<SdkNetParameterBean> requestParams, List<SdkNetParameterBean> bodyParams) {
        // A null list is replaced by a new one, but a non-null list is the caller's own and gains
        // the aid, client_sys and time entries, so passing the same list twice adds them twice.
        if (requestParams == null) {
            requestParams = new ArrayList<>();
        }

        requestParams.add(new SdkNetParameterBean("aid", getAid()));
        requestParams.add(new SdkNetParameterBean("client_sys", clientSys));
        // time is the server clock in seconds from DYNetTime, not the device clock.
        requestParams.add(new SdkNetParameterBean("time", String.valueOf(DYNetTime.getServerTimeSeconds())));

        // Keys and values are copied in list order into parallel arrays, so index i of both arrays
        // describes the same parameter.
        String[] batchRequestModeKeys = new String[requestParams.size()];
        String[] batchRequestModeValues = new String[requestParams.size()];
        int i = 0;
        for (SdkNetParameterBean sdkNetParameterBean : requestParams) {
            batchRequestModeKeys[i] = sdkNetParameterBean.key;
            batchRequestModeValues[i] = sdkNetParameterBean.value;
            i++;
        }

        String[] batchRequestBodyKeys = null;
        String[] batchRequestBodyValues = null;

        // With null or empty body parameters, both body arrays stay null rather than empty.
        if (bodyParams != null && !bodyParams.isEmpty()) {
            batchRequestBodyKeys = new String[bodyParams.size()];
            batchRequestBodyValues = new String[bodyParams.size()];
            i = 0;
            for (SdkNetParameterBean sdkNetParameterBean : bodyParams) {
                batchRequestBodyKeys[i] = sdkNetParameterBean.key;
                batchRequestBodyValues[i] = sdkNetParameterBean.value;
                i++;
            }
        }

        // The last argument is a fixed version 1, not encryptVersion.
        String signedUrl = MakeUrlClient.getInstance().getSignedUrl(DYEnvConfig.application, url, batchRequestModeKeys,
                batchRequestModeValues, batchRequestBodyKeys, batchRequestBodyValues, NetGlobalParams.networkType, 1);
        // After signing, each query value whose URLEncoder form differs from it is swapped for
        // that form in the URL text; String.replace changes every occurrence of the raw text in
        // the string. For a value a b, the text a b becomes a+b.
        for (SdkNetParameterBean sdkNetParameterBean : requestParams) {
            String urlEncodeValue = URLEncoder.encode(sdkNetParameterBean.value);
            if (urlEncodeValue != null && !urlEncodeValue.equals(sdkNetParameterBean.value)) {
                signedUrl = signedUrl.replace(sdkNetParameterBean.value, urlEncodeValue);
            }
        }

        MasterLog.info("ZC_EN", "url2:" + signedUrl);
        return signedUrl;
    }

    /**
     * Joins the UUID and the app version name as UUID|vNAME and Base64-encodes the bytes with
     * NO_WRAP, so the result has no line breaks; for UUID U and version name N the encoded text is
     * U|vN.
     */
    public static String getEncodedDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(DYUUIDUtils.getUUID());
        sb.append("|v" + AppInfoUtils.getVersionName());
        return new String(Base64.encode(sb.toString().getBytes(), Base64.NO_WRAP));
    }

    /**
     * Same assembly as buildSignedUrl, but time comes from the caller, the result comes from
     * getEncodedUrl with encryptVersion, and no URL encoding is applied afterwards. A non-null
     * requestParams list is likewise extended in place.
     */
    public static String buildSignedUrlWithTime(String url, List<SdkNetParameterBean> requestParams, List<SdkNetParameterBean> bodyParams, String time) {
        if (requestParams == null) {
            requestParams = new ArrayList<>();
        }

        requestParams.add(new SdkNetParameterBean("aid", getAid()));
        requestParams.add(new SdkNetParameterBean("client_sys", clientSys));
        requestParams.add(new SdkNetParameterBean("time", time));

        String[] batchRequestModeKeys = new String[requestParams.size()];
        String[] batchRequestModeValues = new String[requestParams.size()];
        int i = 0;
        for (SdkNetParameterBean sdkNetParameterBean : requestParams) {
            batchRequestModeKeys[i] = sdkNetParameterBean.key;
            batchRequestModeValues[i] = sdkNetParameterBean.value;
            i++;
        }

        String[] batchRequestBodyKeys = null;
        String[] batchRequestBodyValues = null;

        if (bodyParams != null && !bodyParams.isEmpty()) {
            batchRequestBodyKeys = new String[bodyParams.size()];
            batchRequestBodyValues = new String[bodyParams.size()];
            i = 0;
            for (SdkNetParameterBean sdkNetParameterBean : bodyParams) {
                batchRequestBodyKeys[i] = sdkNetParameterBean.key;
                batchRequestBodyValues[i] = sdkNetParameterBean.value;
                i++;
            }
        }

        String encodeUrl = MakeUrlClient.getInstance().getEncodedUrl(DYEnvConfig.application, url, batchRequestModeKeys,
                batchRequestModeValues, batchRequestBodyKeys, batchRequestBodyValues, NetGlobalParams.networkType, encryptVersion);

        return encodeUrl;
    }

    /**
     * 返回encodeurl
     */
    public static synchronized String buildSignedUrlFromMap(Context ctx, String url, Map<String, String> baseParams, Map<String, String> bodyParams, String key) {
        // A null map becomes an empty one; entries are copied into paramMap below, so the caller's
        // map is never changed.
        if (baseParams == null) {
            baseParams = new HashMap<String, String>();
        }

        Map<String, String> paramMap = new HashMap<>();
        Iterator<String> iterator = baseParams.keySet().iterator();
        while (iterator.hasNext()) {
            String temp = iterator.next();
            paramMap.put(temp, baseParams.get(temp));
        }
        // These puts overwrite any same-named entries from baseParams, and the key argument
        // becomes the time value.
        paramMap.put("aid", getAid());
        paramMap.put("client_sys", clientSys);
        paramMap.put("time", key);

        // HashMap iteration order is unspecified, so array order can differ between calls, but
        // each index still pairs a key with its own value.
        String[] batchRequestModeKeys = new String[paramMap.size()];
        String[] batchRequestModeValues = new String[paramMap.size()];
        int i = 0;
        iterator = paramMap.keySet().iterator();
        while (iterator.hasNext()) {
            String paramKey = iterator.next();
            batchRequestModeValues[i] = paramMap.get(paramKey);
            batchRequestModeKeys[i] = paramKey;
            i++;
        }

        String[] batchRequestBodyKeys = null;
        String[] batchRequestBodyValues = null;

        // Null or empty body maps leave both body arrays null.
        if (bodyParams != null && bodyParams.size() > 0) {
            batchRequestBodyKeys = new String[bodyParams.size()];
            batchRequestBodyValues = new String[bodyParams.size()];

            i = 0;
            iterator = bodyParams.keySet().iterator();
            while (iterator.hasNext()) {
                batchRequestBodyKeys[i] = iterator.next();
                batchRequestBodyValues[i] = bodyParams.get(batchRequestBodyKeys[i]);
                i++;
            }
        }

        // Uses the caller's Context rather than DYEnvConfig.application.
        return MakeUrlClient.getInstance().getEncodedUrl(ctx, url, batchRequestModeKeys, batchRequestModeValues, batchRequestBodyKeys,
                batchRequestBodyValues, NetGlobalParams.networkType, encryptVersion);
    }

    /**
     * Appends each pair as key=value& directly onto url, with no separator before the first pair
     * and no encoding of values, so url must already end where a pair may begin, such as after ?.
     * For url x? and one pair k=v the result is x?k=v&client_sys=android; with null or empty
     * params it is x?client_sys=android.
     */
    public static String appendQueryParams(String url, List<SdkNetParameterBean> requestParams) {
        StringBuffer stringBuffer = new StringBuffer(url);
        if (requestParams != null && !requestParams.isEmpty()) {
            for (int i = 0; i < requestParams.size(); i++) {
                stringBuffer.append(requestParams.get(i).key).append("=").append(requestParams.get(i).value).append("&");
            }
        }

        return stringBuffer.append("client_sys=" + clientSys).toString();
    }

}
