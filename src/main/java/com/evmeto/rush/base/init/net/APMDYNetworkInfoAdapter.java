/*
 * Converts the metrics of one finished request into a PerformanceBean tagged apm_np for Hawkeye.
 * convert delegates to buildPerformanceBean, which first runs recordUrlTimeDiff to report repeats
 * of the same request. It then copies timings, status, CDN and request-id headers and the
 * connection IP into a NetworkBean, and strips the URL's query. For non-media URLs it also parses
 * a small JSON response body for business error fields. Repeat timestamps live in a static LRU
 * cache shared by every instance.
 */
package com.evmeto.rush.base.init.net;

import android.util.LruCache;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.PerformanceBean;
import com.evmeto.lib.hawkeye.network.NetworkBean;
import com.evmeto.sdk.net.cache.CacheUtil;
import com.evmeto.sdk.net.utils.DYEncryptionUtil;
import com.evmeto.sdk.net2.dyhttp.HttpUrl;
import com.evmeto.sdk.net2.dyhttp.MediaType;
import com.evmeto.sdk.net2.dyhttp.RequestBody;
import com.evmeto.sdk.net2.dyhttp.Response;
import com.evmeto.sdk.net2.dyhttp.ResponseBody;
import com.evmeto.sdk.net2.dyhttp.internal.Util;
import com.evmeto.sdk.net2.eventlistener.DYNetworkInfo;
import com.evmeto.sdk.net2.eventlistener.DYNetworkInfoAdapter;

import java.io.Closeable;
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

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class APMDYNetworkInfoAdapter implements DYNetworkInfoAdapter {
    // 150个URL
    private static LruCache<String, Long> recentUrlTimes = new LruCache<>(150);

    /**
     * Substrings that mark media URLs. A URL containing any of them gets no u field and no body
     * parsing; the check uses case-sensitive contains, so only the listed spellings match,
     * anywhere in the path.
     */
    private static List<String> SKIP_SUFFIXES = new ArrayList<>();

    static {
        SKIP_SUFFIXES.add(".gif");
        SKIP_SUFFIXES.add(".png");
        SKIP_SUFFIXES.add(".jpg");
        SKIP_SUFFIXES.add(".svga");
        SKIP_SUFFIXES.add(".webp");
        SKIP_SUFFIXES.add(".jpeg");
        SKIP_SUFFIXES.add(".qq");
        SKIP_SUFFIXES.add(".mp4");
        SKIP_SUFFIXES.add(".JPG");
        SKIP_SUFFIXES.add(".swf");
    }

    @Override
    public Object convert(DYNetworkInfo dyNetworkInfo) {
        return buildPerformanceBean(dyNetworkInfo);
    }

    public PerformanceBean<NetworkBean> buildPerformanceBean(DYNetworkInfo info) {
        // Runs before anything else, so every request, media ones included, is checked for
        // repeats.
        recordUrlTimeDiff(info.getResponse());
        NetworkBean networkBean = new NetworkBean();

        if (info.getResponseHeaders() != null) {
            Set<String> keys = info.getResponseHeaders().b();
            // Each header key is compared case-insensitively with each comma-separated name in the
            // rule's cdn_node_header_name. Every match overwrites cdn, so the last match wins.
            // With no configured names, cdn is set to an empty string.
            if (AnalysisRuleManager.getVersion(DYEnvConfig.appContext).cdn_node_header_name != null) {
                for (String key : keys) {
                    //cdn节点可能出现在的key值
                    String[] keyForCdns = AnalysisRuleManager.getVersion(DYEnvConfig.appContext).cdn_node_header_name.split(",");
                    for (String keyForCdn : keyForCdns) {
                        if (key.equalsIgnoreCase(keyForCdn)) {
                            String cndResult = info.getResponseHeaders().a(key);
                            networkBean.cdn = cndResult;
                        }
                    }
                }
            } else {
                networkBean.cdn = "";
            }
            // 所有的接口都获取X-Request-Id
            String xRequestId = info.getResponseHeaders().a("X-Request-Id");
            networkBean.xreqid = xRequestId;
        }
        networkBean.errdet = info.getErrorMessage();
        networkBean.net = getNetName(info.getNetworkType());
        networkBean.prf_dns = info.getDnsTime();
        networkBean.prf_full = info.getCallTime();
        networkBean.prf_tcp = info.getTcpTime();
        networkBean.prf_tls = info.getTlsTime();
        // Any negative retry count is reported as -1.
        networkBean.prf_get = info.getRetryCount() >= 0 ? info.getRetryCount() : -1;
        networkBean.prf_fp = info.getFirstPackTime();
        networkBean.prf_http = info.getResponseTime();
        networkBean.stat = info.getStatusCode();
        if (info.getRequestHeaders() != null) {
            List<String> traceIdList = info.getRequestHeaders().c("x-dy-traceid");
            networkBean.traceIdList = traceIdList;
        }
        networkBean.prf_st = info.getStartTime();
        // The end time falls back to the DNS time when the call time is zero.
        networkBean.prf_ed = info.getCallTime() != 0 ? info.getCallTime() : info.getDnsTime();

        String url = info.getUrl();
        //当https拦截时替换url
        if (url.startsWith("https://tmd")) {
            HttpUrl httpUrl = HttpUrl.h(url);
            String host = httpUrl.c("host");
            if (host != null) {
                HttpUrl httpUrlR = HttpUrl.g(url.replaceAll("https://tmd", host));
                if (httpUrlR != null) {
                    url = httpUrlR.v()
                            .a("client_sys", DYEncryptionUtil.clientSys)
                            .n("host")
                            .n("retryTimes")
                            .n("name_time")
                            .n("auth_position")
                            .c().toString();
                }
            }
        }

        //获取baseUrl
        HttpUrl httpUrl = HttpUrl.g(url);
        if (httpUrl != null) {
            networkBean.bau = (httpUrl.d() ? "https://" : "http://")
                    + httpUrl.i();
        }

        //去掉参数
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }

        //忽略图片、音视频这种
        boolean skipUpload = false;
        for (String skip : SKIP_SUFFIXES) {
            if (url.contains(skip)) {
                skipUpload = true;
                break;
            }
        }
        if (!skipUpload) {
            networkBean.u = url;
            parseResponseBody(info.getResponse(), networkBean, url);
        }

        //ip 172.16.1.1/172.16.1.1
        if (info.getIpAddress() != null && info.getIpAddress().length() > info.getIpAddress().indexOf("/")) {
            networkBean.con_ip = info.getIpAddress().substring(info.getIpAddress().indexOf("/") + 1);
        }
        PerformanceBean<NetworkBean> performanceBean = new PerformanceBean<>();
        performanceBean.e = networkBean;
        performanceBean.ac = "apm_np";
        // The bean is stamped with the wall-clock time at build, not the request's start time.
        performanceBean.oct = System.currentTimeMillis();
        return performanceBean;
    }

    /**
     * Fills buserrcode and buserrdet from a JSON body of at most 50000 bytes, and only for URLs
     * Hawkeye.uploadResponse accepts. It reads a clone of the source buffer, so the buffered bytes
     * stay in place for the body's next reader. A body that is not JSON leaves both fields
     * unchanged and only prints the exception.
     */
    private void parseResponseBody(Response response, NetworkBean networkBean, String url) {
        Closeable closeable = null;
        try {
            if (!Hawkeye.getInstance().uploadResponse(url)) {
                return;
            }
            if (response == null) {
                return;
            }
            ResponseBody responseBody = response.g();
            if (responseBody == null) {
                return;
            }
            BufferedSource body = responseBody.c();
            // Up to one byte over the limit is buffered first, so a larger body is skipped here
            // before it would be read in full below.
            body.request(50000 + 1);
            if (body.buffer().size() > 50000) {
                return;
            }
            try {
                // A failed read is printed, and parsing continues on whatever was buffered so far.
                body.request(Long.MAX_VALUE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Buffer buffer = body.buffer().clone();
            closeable = buffer;
            MediaType mediaType = responseBody.a();
            Charset charset = Charset.forName("UTF-8");
            if (mediaType != null) {
                charset = mediaType.a(Charset.forName("UTF-8"));
            }
            String responseBodyString = buffer.readString(Util.a(buffer, charset));
            JSONObject jsonObject = new JSONObject(responseBodyString);
            // Only the first key present among error, code and result is used, in that order.
            // getString coerces numbers, so {"code":0,"msg":"ok"} gives buserrcode "0" and
            // buserrdet "ok".
            String errorCode = null;
            //取出错误码字段
            if (jsonObject.has("error")) {
                errorCode = "error";
            } else if (jsonObject.has("code")) {
                errorCode = "code";
            } else if (jsonObject.has("result")) {
                errorCode = "result";
            }
            if (errorCode != null) {
                networkBean.buserrcode = jsonObject.getString(errorCode);
            }
            if (jsonObject.has("msg")) {
                networkBean.buserrdet = jsonObject.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (closeable != null) {
                Util.a(closeable);
            }
        }
    }


    /**
     * 记录重复请求时间
     *
     * @param response
     */
    private void recordUrlTimeDiff(Response response) {
        // Any exception here, such as URLDecoder's IllegalArgumentException on a bad percent
        // escape, is caught below and only logged through StepLog under APM. Nothing is recorded
        // unless the response is non-null and response.d() is true.
        try {
            if (response != null && response.d()) {
                // A TreeMap keeps names sorted, so ?b=2&a=1 and ?a=1&b=2 rebuild the same key. A
                // name put twice in the loop below keeps the later value.
                TreeMap<String, String> queryParamMap = new TreeMap<>();
                HttpUrl httpUrl = response.a().a();

                for (int i = 0, size = httpUrl.q(); i < size; i++) {
                    queryParamMap.put(
                            httpUrl.a(i),
                            httpUrl.b(i));
                }

                //post分析
                if (response.a().b().equalsIgnoreCase("POST")) {
                    // Only POST bodies typed application/x-www-form-urlencoded are merged in. A
                    // POST with any other media type, or none, returns from the whole method and
                    // is never recorded as a repeat.
                    RequestBody requestBody = response.a().d();
                    MediaType mediaType = requestBody.b();
                    if (mediaType != null) {
                        if (!"application".equalsIgnoreCase(mediaType.a())) {
                            //非普通文本
                            return;
                        }
                        if (!"x-www-form-urlencoded".equalsIgnoreCase(mediaType.b())) {
                            return;
                        }
                    } else {
                        return;
                    }
                    Buffer buffer = new Buffer();
                    requestBody.a(buffer);
                    Charset charset = Charset.forName("UTF-8");
                    String postQuery = buffer.readString(mediaType.a(charset));
                    parseQuery(postQuery, queryParamMap);
                }

                //计算url
                HttpUrl.Builder builder = new HttpUrl.Builder();
                builder.a(httpUrl.c())
                        .c(httpUrl.e())
                        .e(httpUrl.g())
                        .f(httpUrl.i())
                        .a((httpUrl.j() != -1 ? httpUrl.j() : HttpUrl.a(httpUrl.c())))
                        .j(httpUrl.l());

                for (Map.Entry<String, String> entry : queryParamMap.entrySet()) {
                    builder.a(entry.getKey(), entry.getValue());
                }
                String query = builder.toString();
                query = CacheUtil.getCacheKey(query);
                Long lastTs = recentUrlTimes.get(query);
                Long tts = System.currentTimeMillis();

                // The stored time is always replaced, so each request is compared only with the
                // one just before it. The cache holds 150 keys and evicts the least recently used;
                // a repeat of an evicted key counts as new.
                recentUrlTimes.put(query, tts);

                // Example: the same key at 10000 ms and again at 70000 ms gives 60000, under the
                // 120000 limit, so the rebuilt URL and 60000 are reported. At 10000 and 200000
                // nothing is reported.
                if (lastTs != null && lastTs != 0l && lastTs < tts) {
                    //记录2分钟之内重复的url
                    if (tts - lastTs < 2 * 60 * 1000l) {
                        ApmTDifBean apmTDifBean = new ApmTDifBean();
                        apmTDifBean.url = builder.toString();
                        apmTDifBean.elapsedMillis = (tts - lastTs);
                        Hawkeye.getInstance().addOnLauncherBusinessBean("apm_url_tdif", apmTDifBean);
                    }
                }
            }
        } catch (Exception e) {
            StepLog.log("APM", e.getMessage());
        }
    }


    /**
     * Splits on "&" (StringTokenizer skips empty pieces), then splits each piece at its first "=".
     * Both halves are URL-decoded, so + becomes a space; the name is trimmed, and a piece without
     * "=" gets an empty value. A name already in the map has the new value appended with no
     * separator: a=1&a=2 gives "12". A null query adds nothing.
     */
    private void parseQuery(String query, Map<String, String> queryParameterMap) throws UnsupportedEncodingException {
        if (query == null) {
            return;
        }
        String trim;
        String trim2;
        String parameterName;
        String decodeQueryParameter;
        StringTokenizer st = new StringTokenizer(query, "&");
        while (st.hasMoreTokens()) {
            String queryParameter = st.nextToken();
            int pos = queryParameter.indexOf('=');
            if (pos >= 0) {
                parameterName = URLDecoder.decode(queryParameter.substring(0, pos), "UTF-8");
                trim = parameterName.trim();
                decodeQueryParameter = URLDecoder.decode(queryParameter.substring(pos + 1), "UTF-8");
            } else {
                parameterName = URLDecoder.decode(queryParameter, "UTF-8");
                trim = parameterName.trim();
                decodeQueryParameter = "";
            }
            String oldQueryValue = queryParameterMap.get(trim);
            if (oldQueryValue == null) {
                queryParameterMap.put(trim, decodeQueryParameter);
            } else {
                trim2 = oldQueryValue + decodeQueryParameter;
                queryParameterMap.put(trim, trim2);
            }
        }
    }

    /**
     * Maps codes 0 to 5, declared at the end of the class, to unknown, wifi, 2G, 3G, 4G and nonet;
     * any other value gives an empty string.
     */
    public static String getNetName(int netstyle) {
        String netName = "";
        switch (netstyle) {
            case NET_UNKNOWN:
                netName = "unknown";
                break;
            case NET_WIFI:
                netName = "wifi";
                break;
            case NET_2G:
                netName = "2G";
                break;
            case NET_3G:
                netName = "3G";
                break;
            case NET_4G:
                netName = "4G";
                break;
            case NET_NONET:
                netName = "nonet";
                break;
        }
        return netName;
    }

    /**
     * Unknown network class.
     */
    private static final int NET_UNKNOWN = 0;
    /**
     * wifi
     */
    private static final int NET_WIFI = 1;
    /**
     * Class of broadly defined "2G" networks.
     */
    private static final int NET_2G = 2;
    /**
     * Class of broadly defined "3G" networks.
     */
    private static final int NET_3G = 3;
    /**
     * Class of broadly defined "4G" networks.
     */
    private static final int NET_4G = 4;

    /**
     * no internet
     */
    private static final int NET_NONET = 5;
}
