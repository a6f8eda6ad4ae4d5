package com.evmeto.rush.base.init.net;

import android.util.LruCache;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.PerformanceBean;
import com.evmeto.lib.hawkeye.network.NetworkBean;
import com.evmeto.sdk.net.cache.CacheUtil;
import com.evmeto.sdk.net.eventlistener.DYNetworkInfoAdapter;
import com.evmeto.sdk.net.eventlistener.NetworkInfo;
import com.evmeto.sdk.net.utils.DYEncryptionUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *      ApmNetworkInfo analysis
 */
public class APMNetworkInfoAdapter implements DYNetworkInfoAdapter {

    /**
     * Codes returned by NetworkInfo.getNetworkType; networkTypeName turns each into a label.
     */
    private static final int NETWORK_UNKNOWN = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;
    private static final int NETWORK_NONE = 5;
    /**
     * Matched with a plain contains on the query-less URL, so the match is case-sensitive: ".jpg"
     * and ".JPG" are listed, but ".Png" would not match.
     */
    private static List<String> excludedExtensions = new ArrayList<>();

    static {
        excludedExtensions.add(".gif");
        excludedExtensions.add(".png");
        excludedExtensions.add(".jpg");
        excludedExtensions.add(".svga");
        excludedExtensions.add(".webp");
        excludedExtensions.add(".jpeg");
        excludedExtensions.add(".qq");
        excludedExtensions.add(".mp4");
        excludedExtensions.add(".JPG");
        excludedExtensions.add(".swf");
    }

    /**
     * Static, so every adapter instance shares it, including the new one built per call. Holds at
     * most 150 keys; an evicted key starts over as if never seen.
     */
    private static LruCache<String, Long> responseTimestampCache = new LruCache<>(150);

    @Override
    public Object adapt(NetworkInfo info) {
        // Returns the same bean buildPerformanceBean builds.
        return buildPerformanceBean(info);
    }

    public PerformanceBean<NetworkBean> buildPerformanceBean(final NetworkInfo apmNetworkInfo) {
        // Runs before any bean field is set and catches its own exceptions, so a failure there
        // never stops the bean from being built.
        recordUrlTdif(apmNetworkInfo.getResponse());
        NetworkBean networkBean = new NetworkBean();

        Headers headers = apmNetworkInfo.getResponseHeaders();
        if (headers != null) {
            Set<String> names = apmNetworkInfo.getResponseHeaders().names();

            if (AnalysisRuleManager.getVersion(DYEnvConfig.context).cdn_node_header_name != null) {
                for (String name : names) {
                    // The configured value is a comma-separated list compared case-insensitively;
                    // if several headers match, the last one iterated wins, and with no match cdn
                    // stays unset.
                    String[] cdnNodeHeaderNames = AnalysisRuleManager.getVersion(DYEnvConfig.context).cdn_node_header_name.split(",");
                    for (String testName : cdnNodeHeaderNames) {
                        if (name.equalsIgnoreCase(testName)) {
                            networkBean.cdn = apmNetworkInfo.getResponseHeaders().get(name);
                        }
                    }
                }
            } else {
                // An empty string marks that no CDN header names are configured at all.
                networkBean.cdn = "";
            }

            networkBean.xreqid = apmNetworkInfo.getResponseHeaders().get("X-Request-Id");
        }

        networkBean.errdet = apmNetworkInfo.getErrorMessage();
        networkBean.net = networkTypeName(apmNetworkInfo.getNetworkType());
        networkBean.prf_dns = apmNetworkInfo.getDnsDuration();
        networkBean.prf_full = apmNetworkInfo.getCallDuration();
        networkBean.prf_tcp = apmNetworkInfo.getConnectDuration();
        networkBean.prf_tls = apmNetworkInfo.getSecureConnectDuration();

        long getTime = apmNetworkInfo.getRequestHeadersDuration() + apmNetworkInfo.getRequestBodyDuration();
        // A negative sum is reported as -1 rather than as the raw negative value.
        networkBean.prf_get = getTime < 0 ? -1 : getTime;
        networkBean.prf_fp = apmNetworkInfo.getResponseHeadersDuration();
        networkBean.prf_http = apmNetworkInfo.getResponseBodyDuration();
        networkBean.stat = apmNetworkInfo.getResponseCode();
        if (apmNetworkInfo.getRequestHeaders() != null) {
            // Takes every value of the trace header, not only the first.
            networkBean.traceIdList = apmNetworkInfo.getRequestHeaders().values("x-dy-traceid");
        }
        networkBean.prf_st = apmNetworkInfo.getCallStartTime();
        // Uses the end time unless it is 0, which covers failed calls, where the failed time is
        // used instead.
        networkBean.prf_ed = apmNetworkInfo.getCallEndTime() != 0 ? apmNetworkInfo.getCallEndTime() : apmNetworkInfo.getCallFailedTime();

        // tmd 请求：用查询参数 host 替换 tmd 主机
        String bodyUrl = apmNetworkInfo.getUrl();
        if (bodyUrl.startsWith("https://tmd")) {
            String host = HttpUrl.get(bodyUrl).queryParameter("host");
            if (host != null) {
                HttpUrl newUrl = HttpUrl.parse(bodyUrl.replaceAll("https://tmd", host));
                if (newUrl != null) {
                    // 添加 client_sys，移除 host 等参数
                    bodyUrl = newUrl.newBuilder()
                            .addQueryParameter("client_sys", DYEncryptionUtil.clientSys)
                            .removeAllQueryParameters("host")
                            .removeAllQueryParameters("retryTimes")
                            .removeAllQueryParameters("name_time")
                            .removeAllQueryParameters("auth_position")
                            .build().toString();
                }
            }
        }
        // bau 为协议加主机
        final HttpUrl httpUrl = HttpUrl.parse(bodyUrl);
        // bau stays unset when the final URL cannot be parsed.
        if (httpUrl != null) {
            final String scheme = httpUrl.isHttps() ? "https://" : "http://";
            networkBean.bau = scheme + httpUrl.host();
        }

        if (bodyUrl.contains("?"))
            bodyUrl = bodyUrl.substring(0, bodyUrl.indexOf("?"));

        boolean shouldIgnored = false;
        for (String extension : excludedExtensions) {
            if (bodyUrl.contains(extension)) {
                shouldIgnored = true;
                break;
            }
        }
        // For ignored URLs, u is never set and the body is never read.
        if (!shouldIgnored) {
            networkBean.u = bodyUrl;
            parseResponseBody(apmNetworkInfo.getResponse(), networkBean, bodyUrl);
        }

        if (apmNetworkInfo.getConnectAddress() != null && apmNetworkInfo.getConnectAddress().length() > apmNetworkInfo.getConnectAddress().indexOf("/")) {
            networkBean.con_ip = apmNetworkInfo.getConnectAddress().substring(apmNetworkInfo.getConnectAddress().indexOf("/") + 1);
        }
        PerformanceBean<NetworkBean> performanceBean = new PerformanceBean<>();
        performanceBean.e = networkBean;
        performanceBean.ac = "apm_np";
        // oct is the time the bean is built, not a time from the call.
        performanceBean.oct = System.currentTimeMillis();
        return performanceBean;
    }


    /**
     * parse response body
     */
    private void parseResponseBody(Response response, NetworkBean networkBean, String url) {
        final ResponseBody httpBody;
        Buffer buffer = null;

        try {
            /**
             * 是否开启抓取
             */
            if (!Hawkeye.getInstance().uploadResponse(url)) {
                // The per-URL upload switch is checked before the response is touched, so disabled
                // URLs never have their body buffered.
                return;
            }

            if (response == null) {
                return;
            }
            // Try to read the response body ...
            httpBody = response.body();
            if (httpBody == null) {
                return;
            }
            BufferedSource source = httpBody.source();
            Buffer bufferClone = source.buffer();
            // Up to one byte over the limit is buffered first, so a larger body is skipped here
            // before it would be read in full below.
            source.request(50000 + 1);
            // Bodies over 50000 bytes yield no buserrcode or buserrdet.
            if (bufferClone.size() > 50000) {
                return;
            }
            try {
                // A read failure is only printed, and parsing continues with whatever was
                // buffered.
                source.request(Long.MAX_VALUE);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The clone is read instead of the source's own buffer, so the body bytes stay in
            // place for whoever consumes the response.
            buffer = (source.buffer().clone());


            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = httpBody.contentType();
            if (contentType != null) {
                // Defaults to UTF-8 unless the content type names a charset; bomAwareCharset below
                // lets a byte-order mark override both.
                charset = contentType.charset(Charset.forName("UTF-8"));
            }
            final String responseBodyString = buffer.readString(Util.bomAwareCharset(buffer, charset));

            // A body that is not a JSON object throws JSONException, which is caught and printed,
            // leaving the error fields unset.
            final JSONObject responseBody = new JSONObject(responseBodyString);
            String errorCodeKey = null;
            // Priority is error, then code, then result. For {"code":0,"msg":"ok"}, getString
            // gives buserrcode "0" and buserrdet "ok".
            if (responseBody.has("error")) {
                errorCodeKey = "error";
            } else if (responseBody.has("code")) {
                errorCodeKey = "code";
            } else if (responseBody.has("result")) {
                errorCodeKey = "result";
            }

            if (errorCodeKey != null) {
                String code = responseBody.getString(errorCodeKey);
                networkBean.buserrcode = code;
            }

            if (responseBody.has("msg")) {
                String error = responseBody.getString("msg");
                networkBean.buserrdet = error;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                Util.closeQuietly(buffer);
            }
        }
    }

    /**
     * 收集信息，计算请求接口的tdif
     */
    private void recordUrlTdif(Response response) {
        try {
            // Only successful responses are timed. Failed ones neither report nor update the
            // cache.
            if (response == null || !response.isSuccessful()) {
                return;
            }
            // A TreeMap keeps parameters sorted by name, so the same parameters in any order give
            // the same rebuilt URL. A repeated query name keeps its last value.
            Map<String, String> paramsMap = new TreeMap<>();
            //获取请求url并解析，请求url是包含get参数的
            HttpUrl httpurl = response.request().url();
            int querySize = httpurl.querySize();
            for (int i = 0; i < querySize; i++) {
                String name = httpurl.queryParameterName(i);
                String value = httpurl.queryParameterValue(i);
                paramsMap.put(name, value);
            }

            if (response.request().method().equalsIgnoreCase("POST")) {
                //如果是POST请求方式，则获取urlencode后表单里的请求参数
                RequestBody requestBody = response.request().body();
                MediaType mediaType = requestBody.contentType();
                // A POST whose body is not form-urlencoded returns here without any recording.
                if (mediaType == null || !"application".equalsIgnoreCase(mediaType.type()) || !"x-www-form-urlencoded".equalsIgnoreCase(mediaType.subtype())) {
                    return;
                }
                Buffer temp = new Buffer();
                requestBody.writeTo(temp);
                final String formBodyString = temp.readString(mediaType.charset(Charset.forName("UTF-8")));
                parseFormParams(formBodyString, paramsMap);
            }

            // 按排序后的参数重建 url
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder().scheme(httpurl.scheme()).encodedUsername(httpurl.encodedUsername()).encodedPassword(httpurl.encodedPassword()).host(httpurl.host()).port(httpurl.port() != -1 ? httpurl.port() : HttpUrl.defaultPort(httpurl.scheme())).addEncodedPathSegments(httpurl.encodedPath());

            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }

            String apiUrl = urlBuilder.toString();
            String cacheKey = CacheUtil.cacheKey(apiUrl);
            Long response_time = responseTimestampCache.get(cacheKey);
            Long nowTime = System.currentTimeMillis();
            // The timestamp is stored before the check, so every successful call refreshes it even
            // when nothing is reported.
            responseTimestampCache.put(cacheKey, nowTime);
            if (response_time == null) {
                return;
            }
            // Reports only a positive gap under 120000 ms. A call at t=1000 then t=31000 reports
            // 30000. A next call at t=200000 reports nothing but becomes the new baseline.
            if (response_time != 0 && response_time < nowTime && nowTime - response_time < 2 * 60 * 1000) {

                ApmTDifBean apmTDifBean = new ApmTDifBean();

                apmTDifBean.url = apiUrl;
                apmTDifBean.elapsedMillis = nowTime - response_time;

                Hawkeye.getInstance().addOnLauncherBusinessBean("apm_url_tdif", apmTDifBean);
            }


        } catch (Exception e) {
            // Any exception is only logged, so timing problems never reach the caller.
            StepLog.log("APM", e.getMessage());
        }
    }

    /**
     * 解析from参数
     */
    private void parseFormParams(String content, Map<String, String> paramsMap)
            throws UnsupportedEncodingException {
        if (content == null) {
            return;
        }
        // StringTokenizer skips empty pieces, so "a=1&&b=2" yields two tokens.
        StringTokenizer st = new StringTokenizer(content, "&");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            String key = null;
            String value = "";
            int i = token.indexOf('=');
            // Splits at the first '=' only, e.g. "k=a=b" gives key "k" and value "a=b". A token
            // without '=' gets an empty value.
            if (i >= 0) {
                key = URLDecoder.decode(token.substring(0, i), "UTF-8").trim();
                value = URLDecoder.decode(token.substring(i + 1), "UTF-8");
            } else {
                key = URLDecoder.decode(token, "UTF-8").trim();
            }
            String old = paramsMap.get(key);
            // Duplicates are concatenated: "a=1&a=2" gives "12". A form key already present from
            // the query string also has its form value appended.
            if (old != null) {
                paramsMap.put(key, old + value);
            } else {
                paramsMap.put(key, value);
            }
        }
    }


    /**
     * 网络连接类型定义
     *
     * @param networkType networkType
     */
    public static String networkTypeName(int networkType) {
        // Any code outside 0 to 5 falls through every case and returns the empty string.
        String name = "";
        switch (networkType) {
            case NETWORK_UNKNOWN:
                name = "unknown";
                break;
            case NETWORK_WIFI:
                name = "wifi";
                break;
            case NETWORK_2G:
                name = "2G";
                break;
            case NETWORK_3G:
                name = "3G";
                break;
            case NETWORK_4G:
                name = "4G";
                break;
            case NETWORK_NONE:
                name = "nonet";
                break;
        }
        return name;
    }

}
