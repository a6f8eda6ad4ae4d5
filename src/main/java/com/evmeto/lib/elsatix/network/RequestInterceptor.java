/*
 * Adds a client_sys query parameter and identity headers to every outgoing request and signs it.
 * intercept derives one timestamp, builds the auth value from the request as received, then
 * rebuilds the request with the extra parameter and headers. The signature input is the query and
 * form-body fields gathered into two maps, which signRequest extends with fixed fields, flattens
 * into parallel key and value arrays and hands to MakeUrlClient along with the path.
 */
package com.evmeto.lib.elsatix.network;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import elsatix.ElsaTix;
import com.evmeto.lib.elsatix.encryption.ElsaTixEncryptionUtils;
import com.evmeto.lib.http.MakeUrlClient;
import com.orhanobut.logger.MasterLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.context.AppConfig;
import app.util.AppInfoUtils;
import app.util.ChannelUtils;

public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // When getFileLimit() returns 0 the time is the current epoch in seconds, otherwise that
        // value is used as is; the same string feeds both the time header and the signature, so
        // they always agree.
        String timestamp = String.valueOf(ElsaTix.getCallback().getFileLimit() == 0 ? System.currentTimeMillis() / 1000 : ElsaTix.getCallback().getFileLimit());
        Request request = chain.request();
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter("client_sys", "android")
                .build();
        // Signing reads the request as it arrived, so the client_sys query parameter added above
        // is not among the collected query fields; signRequest adds its own client_sys entry.
        String ssoAuth = buildAuthHeader(request, timestamp);
        // addHeader appends rather than replaces, so a request already carrying one of these names
        // sends both values.
        Request.Builder builder = request.newBuilder()
                .url(url)
                .addHeader("User-Device", getDeviceToken())
                .addHeader("aid", "android1")
                .addHeader("channel", ChannelUtils.getChannelId())
                .addHeader("User-Agent", getUserAgent())
                .addHeader("time", timestamp)
                .addHeader("auth", ssoAuth);
        return chain.proceed(builder.build());
    }

    /**
     * With version 1.2.3, release 11 and model "ABC 1" the result is "android/1.2.3 (android 11; ;
     * ABC+1)": the empty slot is xScreenRes and URLEncoder turns spaces into "+". A part whose
     * encoding fails stays empty.
     */
    private String getUserAgent() {
        String userAgent = "";
        try {
            userAgent = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            MasterLog.logException(e);
        }
        StringBuilder result = new StringBuilder();
        String xScreenRes = "";
        result.append("android/");
        result.append(AppInfoUtils.getVersionName());
        result.append(" ");
        result.append("(android ");

        String sys_version = "";
        try {
            sys_version = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
        } catch (Exception e) {
            MasterLog.logException(e);
        }
        result.append(sys_version);
        result.append(";");
        result.append(" ");
        result.append(xScreenRes);
        result.append("; ");
        result.append(userAgent);
        result.append(")");
        return result.toString();
    }

    /**
     * Path segments are joined with "/" and the final slash becomes "?", so /api/v1/log yields
     * "api/v1/log?".
     */
    private String buildAuthHeader(Request request, String reqTime) {
        Map<String, String> paramMap = new HashMap<>();
        Map<String, String> bodyMap = new HashMap<>();
        collectQueryParams(request, paramMap);
        collectBodyParams(request, bodyMap);

        List<String> paths = request.url().pathSegments();
        StringBuilder builder = new StringBuilder();
        for (String path : paths) {
            builder.append(path);
            builder.append("/");
        }
        if (builder.length() != 0) {
            builder.replace(builder.length() - 1, builder.length(), "?");
        }

        // The query map goes in the third position and the body map in the fourth, which
        // signRequest names bodyMap and paramMap, so the query fields are the ones merged with
        // aid, client_sys and time.
        return signRequest(AppConfig.application, builder.toString(), paramMap, bodyMap, reqTime);
    }

    private void collectQueryParams(Request request, Map<String, String> paramMap) {
        HttpUrl httpUrl = request.url();
        if (httpUrl != null) {
            Set<String> paramNames = httpUrl.queryParameterNames();
            if (paramNames != null) {
                Iterator<String> it = paramNames.iterator();
                if (it != null) {
                    while (it.hasNext()) {
                        String name = it.next();
                        // For a repeated name queryParameter returns only the first value, so
                        // later values are not signed.
                        paramMap.put(name, httpUrl.queryParameter(name));
                    }
                }
            }
        }
    }

    private void collectBodyParams(Request request, Map<String, String> paramMap) {
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            // Form fields are copied in order; a repeated name keeps its last value.
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    String paramName = formBody.name(i);
                    String paramValue = formBody.value(i);
                    paramMap.put(paramName, paramValue);
                }
            } else if (requestBody instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) requestBody;
                List<MultipartBody.Part> parts = multipartBody.parts();
                if (parts != null && parts.size() > 0) {
                    for (MultipartBody.Part part : parts) {
                        // Only parts treated as form-typed, which includes parts with no content
                        // type, and whose Content-Disposition names a form-data field are
                        // considered.
                        if (isFormType(part.body().contentType())) {
                            Headers headers = part.headers();
                            String headerStr = headers == null ? null : headers.get("Content-Disposition");
                            if (headerStr != null && headerStr.contains("form-data; name=")) {
                                String partName = extractPartName(headerStr);
                                String partValue = getPartValue(part);
                                // getPartValue returns null, so this check keeps every multipart
                                // part out of the map.
                                if (partName != null && partValue != null) {
                                    paramMap.put(partName, partValue);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 不读取分段内容，始终返回 null
     */
    private String getPartValue(MultipartBody.Part part) {
        return null;
    }

    /**
     * Builds "<did>|v<versionName>", e.g. "abc|v1.0", and Base64-encodes its bytes with NO_WRAP so
     * the header value has no line breaks.
     */
    private String getDeviceToken() {
        String result = ElsaTix.getCallback().getDid() + "|v" + AppInfoUtils.getVersionName();
        return new String(Base64.encode(result.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Takes the text after the first "=" and strips its first and last characters: form-data;
     * name="user" splits into [form-data; name, "user"] and yields user. A header with no "=", or
     * a value of two characters or fewer such as "", yields null.
     */
    private String extractPartName(String part) {
        String[] strArray = part.split("=");
        String name = null;
        if (strArray != null && strArray.length > 1) {
            name = strArray[1];
        }
        if (name != null) {
            if (name.length() > 0) {
                int endIndex = name.length() - 1;
                if (endIndex > 1) {
                    name = name.substring(1, endIndex);
                } else {
                    name = null;
                }
            } else {
                name = null;
            }
        }
        return name;
    }

    /**
     * 根据content type判断是否为表单类型
     */
    private boolean isFormType(MediaType mediaType) {
        // && binds tighter than ||, so this is true when the subtype contains "form", as in
        // x-www-form-urlencoded, or when no media type is set.
        return mediaType != null && mediaType.subtype() != null && mediaType.subtype().contains("form") || mediaType == null;
    }

    private synchronized String signRequest(Context context, String
            path, Map<String, String> bodyMap, Map<String, String>
                                                    paramMap, String time) {
        if (bodyMap == null) {
            bodyMap = new HashMap<String, String>();
        }
        String[] bodyParams = null;
        String[] bodyValues = null;
        String[] paramsParams = null;
        String[] paramsValues = null;

        // Written after the collected fields, these replace any same-named entries taken from the
        // request.
        bodyMap.put("aid", ElsaTixEncryptionUtils.getEncryptionKey());
        bodyMap.put("client_sys", ElsaTixEncryptionUtils.platform);
        bodyMap.put("time", time);

        // Keys and values are filled pairwise from one key iteration, so bodyParams[i] and
        // bodyValues[i] always match; the order is HashMap iteration order and is not sorted here.
        bodyParams = new String[bodyMap.size()];
        bodyValues = new String[bodyMap.size()];
        int index = 0;
        for (Iterator<String> iterator = bodyMap.keySet().iterator(); iterator.hasNext(); index++) {
            bodyParams[index] = iterator.next();
            bodyValues[index] = bodyMap.get(bodyParams[index]);
        }
        // When the second map is null or empty its arrays stay null and getEncodedUrl receives
        // null for both.
        if (paramMap != null && paramMap.size() > 0) {
            paramsParams = new String[paramMap.size()];
            paramsValues = new String[paramMap.size()];
            index = 0;
            for (Iterator<String> iterator = paramMap.keySet().iterator(); iterator.hasNext(); index++) {
                paramsParams[index] = iterator.next();
                paramsValues[index] = paramMap.get(paramsParams[index]);
            }
        }

        // The encoded string returned here becomes the auth header value as is.
        String url = MakeUrlClient.getInstance().getEncodedUrl(context, path, bodyParams, bodyValues, paramsParams, paramsValues,
                ElsaTixEncryptionUtils.getServerType(), 1);
        return url;
    }
}
