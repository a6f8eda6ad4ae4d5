/*
 * Adds signing and device headers to each request passing through this OkHttp interceptor.
 * intercept takes one seconds-based timestamp, appends client_sys=android to the URL, and builds
 * an auth value from the original URL's path and query parameters, any form-body fields, and that
 * timestamp. It then forwards the rebuilt request. getAuth gathers query parameters and body
 * fields into maps, turns the path into a prefix ending in "?", adds fixed aid, client_sys and
 * time entries, and passes parallel key and value arrays to UrlClient.makeNewUrl, whose result
 * becomes the auth header.
 */
package com.evmeto.lib.hawkeye;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import app.context.AppConfig;

import com.evmeto.lib.elsatix.encryption.ElsaTixEncryptionUtils;

import app.util.AppInfoUtils;
import app.util.DeviceInfo;
import app.util.ChannelUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.logger.AppLog;

import network.url.UrlClient;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        // Seconds since the epoch, computed once so the "time" header and the time signed into
        // auth always match, e.g. 1700000000123 ms becomes "1700000000".
        long time = System.currentTimeMillis() / 1000;
        String timeStr = String.valueOf(time);

        Request originalRequest = chain.request();

        // Only the forwarded request gets client_sys=android; getAuth reads originalRequest, so
        // its query map holds the URL's parameters from before this one is added.
        HttpUrl httpUrl = originalRequest.url().newBuilder()
                .addQueryParameter("client_sys", "android")
                .build();
        String auth = getAuth(originalRequest, timeStr);

        // addHeader appends rather than replaces, so a same-named header already on the request is
        // kept alongside these.
        Request request = originalRequest.newBuilder()
                .url(httpUrl)
                .addHeader("User-Device", getDVCode())
                .addHeader("aid", Constants.AID)
                .addHeader("channel", ChannelUtils.getChannelId())
                .addHeader("User-Agent", getDouyuUserAgnet())
                .addHeader("time", timeStr)
                .addHeader("auth", auth)
                .build();
        return chain.proceed(request);
    }

    private String getDVCode() {
        // Joins the device id and app version as "<id>|v<version>", e.g. "abc|v1.2.0", then
        // Base64-encodes it with NO_WRAP so the header value has no line breaks.
        String res = DeviceInfo.getDeviceId() + "|" + "v" + AppInfoUtils.getVersionName();
        return new String(Base64.encode(res.getBytes(), Base64.NO_WRAP));
    }

    private String getAuth(Request request, String time) {
        HashMap<String, String> getParms = new HashMap<>();
        HashMap<String, String> postParms = new HashMap<>();

        setUpGetParms(request, getParms);
        setUpPostParams(request, postParms);

        // Joins path segments with "/" and turns the trailing slash into "?", e.g. /api/v1/list
        // becomes "api/v1/list?"; the root URL's single empty segment gives just "?".
        StringBuilder pathBuilder = new StringBuilder();
        for (String s : request.url().pathSegments()) {
            pathBuilder.append(s).append("/");
        }

        if (pathBuilder.length() != 0) {
            pathBuilder.replace(pathBuilder.length() - 1, pathBuilder.length(), "?");
        }
        return getAuth(AppConfig.application, pathBuilder.toString(), getParms, postParms, time);
    }

    private void setUpGetParms(Request request, Map<String, String> getParms) {
        HttpUrl httpUrl = request.url();
        if (httpUrl != null) {
            Set<String> params = httpUrl.queryParameterNames();

            // queryParameter returns the first value for a name, so a repeated query name
            // contributes only its first value.
            for (String param : params) {
                String value = httpUrl.queryParameter(param);
                getParms.put(param, value);
            }
        }
    }

    private void setUpPostParams(Request request, Map<String, String> postParms) {
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return;
        }
        // A later field with a repeated name overwrites the earlier one in the map.
        if (requestBody instanceof FormBody) { // form
            FormBody formBody = (FormBody) requestBody;
            for (int i = 0, length = formBody.size(); i < length; i++) {
                postParms.put(formBody.name(i), formBody.value(i));
            }
        } else if (requestBody instanceof MultipartBody) { // 上传文件 表单提交
            MultipartBody multipartBody = (MultipartBody) requestBody;
            List<MultipartBody.Part> parts = multipartBody.parts();
            if (parts != null && parts.size() > 0) {
                for (MultipartBody.Part part : parts) {
                    RequestBody body = part.body();
                    // A part is considered only if its content type is absent or has a subtype
                    // containing "form", and then only if its Content-Disposition carries a
                    // form-data name.
                    if (isFormData(body.contentType())) {
                        Headers headers = part.headers();
                        String headersValue = headers == null ? null : headers.get("Content-Disposition");
                        if (headersValue != null && headersValue.contains("form-data; name=")) {
                            String partName = getPartName(headersValue);
                            String partValue = getPartValue(part);
                            if (partName != null && partValue != null) {
                                postParms.put(partName, partValue);
                            }
                        }
                    }
                }
            }
        }
    }

    private String getPartName(String headersValue) {
        // Takes the piece after the first "=" and drops its first and last characters, e.g.
        // form-data; name="title" yields title; a piece of two or fewer characters yields null.
        String[] split = headersValue.split("=");
        String partName = null;
        String quotedName = null;
        if (split.length > 1) {
            quotedName = split[1];
        }
        // 去掉名字两端的引号
        if (quotedName != null && quotedName.length() > 0) {
            int i = quotedName.length() - 1;
            if (i > 1) {
                partName = quotedName.substring(1, i);
            }
        }
        return partName;
    }

    private String getPartValue(MultipartBody.Part part) {
        return null;
    }

    private boolean isFormData(MediaType mediaType) {
        return null != mediaType && mediaType.subtype() != null && mediaType.subtype().contains("form")
                || mediaType == null;
    }

    /**
     * Synchronized on the interceptor, so concurrent requests compute auth one at a time. The
     * passed query map is written into: aid, client_sys and time replace any query parameters with
     * those names.
     */
    private synchronized String getAuth(Context context, String appendAfterDomain, Map<String, String> getParms,
                                        Map<String, String>    postParms, String time) {
        Map<String, String> queryParams = getParms == null ? new HashMap<String, String>() : getParms;

        queryParams.put("aid", ElsaTixEncryptionUtils.getEncryptionKey());
        queryParams.put("client_sys", ElsaTixEncryptionUtils.platform);
        queryParams.put("time", time);
        // Keys and values are copied in the map's iteration order into parallel arrays, so index i
        // of both arrays belongs to the same parameter.
        String[] getKeyArray = new String[queryParams.size()];
        String[] getValueArray = new String[queryParams.size()];

        Iterator<String> iterator = queryParams.keySet().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            getKeyArray[i] = iterator.next();
            getValueArray[i] = queryParams.get(getKeyArray[i]);
            i++;
        }

        // The post arrays stay null, not empty, when there are no body fields.
        String[] postKeyArray = null;
        String[] postValueArray = null;
        if (postParms != null && postParms.size() > 0) {
            postKeyArray = new String[postParms.size()];
            postValueArray = new String[postParms.size()];
            iterator = postParms.keySet().iterator();
            i = 0;
            while (iterator.hasNext()) {
                postKeyArray[i] = iterator.next();
                postValueArray[i] = postParms.get(postKeyArray[i]);
                i++;
            }
        }

        return UrlClient.getInstance().makeNewUrl(context, appendAfterDomain, getKeyArray, getValueArray,
                postKeyArray, postValueArray, ElsaTixEncryptionUtils.getServerType(), 1);
    }

    /**
     * Builds a value like "android/1.2.0 (android 13; ; Model+X)". URLEncoder turns spaces into
     * "+", and a model or release that fails to encode is logged and left empty.
     */
    private String getDouyuUserAgnet() {
        String model = "";
        try {
            model = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            AppLog.logException(e);
        }
        String version = "";
        try {
            version = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return "android/" + AppInfoUtils.getVersionName()
                + " (android " + version
                + "; ; "
                + model
                + ")";
    }
}
