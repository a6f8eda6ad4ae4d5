package app.apm;

import android.util.LruCache;

import app.context.AppConfig;

import app.dalnevia.MetricsConverter;
import app.dalnevia.RequestMetrics;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.PerformanceBean;
import com.evmeto.lib.hawkeye.network.NetworkBean;

import net.dralafen.CacheUtil;
import net.jalrenix.UrlSigner;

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

public class OkHttpPerfCollector implements MetricsConverter<PerformanceBean<NetworkBean>> {
    /**
     * Codes for the network type; netTypeName maps each to a label and anything else to an empty
     * string.
     */
    public final static int NET_UNKNOWN = 0;
    public final static int NET_WIFI = 1;
    public final static int NET_2G = 2;
    public final static int NET_3G = 3;
    public final static int NET_4G = 4;
    public final static int NET_NONE = 5;
    /**
     * Keyed by the MD5 of a canonical URL, valued by the last time in milliseconds that request
     * was seen; capped at 150 entries with least-recently-used eviction and shared by all
     * instances of this class.
     */
    public static LruCache<String, Long> URL_TIMESTAMPS;
    /**
     * Case-sensitive substrings that exclude a URL from u and from the body parse, hence both
     * ".jpg" and ".JPG".
     */
    public static List<String> EXCLUDED_SUFFIXES;

    static {
        EXCLUDED_SUFFIXES = new ArrayList<>();
        EXCLUDED_SUFFIXES.add(".gif");
        EXCLUDED_SUFFIXES.add(".png");
        EXCLUDED_SUFFIXES.add(".jpg");
        EXCLUDED_SUFFIXES.add(".svga");
        EXCLUDED_SUFFIXES.add(".webp");
        EXCLUDED_SUFFIXES.add(".jpeg");
        EXCLUDED_SUFFIXES.add(".qq");
        EXCLUDED_SUFFIXES.add(".mp4");
        EXCLUDED_SUFFIXES.add(".JPG");
        EXCLUDED_SUFFIXES.add(".swf");
        URL_TIMESTAMPS = new LruCache<>(150);
    }

    /**
     * The duplicate check comes first and ignores the exclusion below, so image URLs still refresh
     * the timestamp cache; the NetworkBean is new on each call.
     */
    @Override
    public PerformanceBean<NetworkBean> convert(RequestMetrics metrics) {
        reportDuplicateUrl(metrics.getResponse());
        NetworkBean networkBean = new NetworkBean();

        if (metrics.getResponseHeaders() != null) {
            Set<String> names = metrics.getResponseHeaders().names();
            // With no configured CDN header list cdn becomes "", and with a list that matches
            // nothing it keeps its default. OkHttp's names() is sorted case-insensitively and the
            // last match wins, so if both Via and X-Cache are listed and present, the X-Cache
            // value is kept. Tokens are compared untrimmed, so " Via" after a comma never matches.
            if (AnalysisRuleManager.getVersion(AppConfig.application).cdn_node_header_name != null) {
                for (String name : names) {
                    String names_[] = AnalysisRuleManager.getVersion(AppConfig.application).cdn_node_header_name.split(",");
                    for (String name_ : names_){
                        if (name.equalsIgnoreCase(name_)){
                            networkBean.cdn = metrics.getResponseHeaders().get(name);
                        }
                    }
                }
            }else {
                networkBean.cdn = "";
            }
            networkBean.xreqid = metrics.getResponseHeaders().get("X-Request-Id");
        }

        networkBean.errdet = metrics.getNetwork();
        networkBean.net = netTypeName(metrics.getRetryCount());
        networkBean.prf_dns = metrics.getDnsDuration();
        networkBean.prf_full = metrics.getCallDuration();
        networkBean.prf_tcp = metrics.getConnectDuration();
        networkBean.prf_tls = metrics.getSecureConnectDuration();
        // Request time is header plus body duration; a negative sum is stored as -1, while 0 and
        // positive sums are kept.
        long req_loss = metrics.getRequestHeadersDuration() + metrics.getRequestBodyDuration();
        networkBean.prf_get = req_loss < 0 ? -1 : req_loss;
        networkBean.prf_fp = metrics.getResponseHeadersDuration();
        networkBean.prf_http = metrics.getResponseBodyDuration();
        networkBean.stat = metrics.getResponseCode();

        if (metrics.getRequestHeaders() != null) {
            // values returns every x-dy-traceid header, so repeated trace ids are all kept.
            networkBean.traceIdList = metrics.getRequestHeaders().values("x-dy-traceid");
        }

        networkBean.prf_st = metrics.getCallStart();
        // Uses the call failure time whenever the call end time is 0.
        networkBean.prf_ed = metrics.getCallEnd() != 0 ? metrics.getCallEnd() : metrics.getCallFailTime();
        String schemeUrl = metrics.getUrl();
        if (schemeUrl.startsWith("https://tmd")) {
            HttpUrl httpUrl = HttpUrl.get(schemeUrl);
            String hostValue = httpUrl.queryParameter("host");
            if (hostValue != null) {
                String newUrl = schemeUrl.replaceAll("https://tmd", hostValue);
                HttpUrl url = HttpUrl.parse(newUrl);
                if (url != null) {
                    schemeUrl = url.newBuilder().addQueryParameter("client_sys", UrlSigner.clientSys)
                        .removeAllQueryParameters("host").removeAllQueryParameters("retryTimes")
                        .removeAllQueryParameters("name_time").removeAllQueryParameters("auth_position").build().toString();
                }
            }
        }
        HttpUrl url = HttpUrl.parse(schemeUrl);
        if (url != null) {
            networkBean.bau = (url.isHttps() ? "https://" : "http://") + url.host();
        }
        // Everything from the first '?' on is dropped before the exclusion check, the stored URL
        // and the upload gate.
        if (schemeUrl.contains("?")) {
            schemeUrl = schemeUrl.substring(0, schemeUrl.indexOf("?"));
        }

        boolean isExcludedUrl = false;
        // contains matches anywhere in the path, so "/a.mp4/meta" is excluded too.
        for (String url_: EXCLUDED_SUFFIXES) {
            if (schemeUrl.contains(url_)) {
                isExcludedUrl = true;
                break;
            }
        }
        if (!isExcludedUrl) {
            networkBean.u = schemeUrl;
            recordErrorBody(metrics.getResponse(), networkBean, schemeUrl);
        }
        if (metrics.getRemoteAddress() != null) {
            if (metrics.getRemoteAddress().length() > metrics.getRemoteAddress().indexOf("/")) {
                networkBean.con_ip = metrics.getRemoteAddress().substring(metrics.getRemoteAddress().indexOf("/") + 1);
            }
        }

        PerformanceBean<NetworkBean> performanceBean = new PerformanceBean<>();
        performanceBean.e = networkBean;
        performanceBean.ac = "apm_np";
        // oct records when the conversion ran.
        performanceBean.oct = System.currentTimeMillis();

        return performanceBean;
    }

    // 捕获后台错误消息保存到NetworkBean中
    private void recordErrorBody(Response response, NetworkBean networkBean, String url) {
        BufferedSource source;
        Buffer buffer = null;
        try {
            // Leaves buserrcode and buserrdet unset unless Hawkeye allows uploading this
            // query-stripped URL and there is a response body.
            if (!Hawkeye.getInstance().uploadResponse(url)) return;
            if (response == null) return;
            ResponseBody body = response.body();
            if (body == null) return;

            source = body.source();
            // Skips bodies over 50,000 bytes; one byte over the limit is buffered first to tell.
            source.request(50 * 1000 + 1);
            // request may buffer up to 50,001 bytes, so a count above 50,000 means the body is too
            // long and parsing is skipped.
            if (source.buffer().size() > 50 * 1000) return;
            try {
                source.request(Long.MAX_VALUE); // Buffer the entire body.
            } catch (IOException e) {
                e.printStackTrace();
            }
            Buffer parent = source.buffer();
            // The clone is read instead of the source's buffer, so the buffered body stays
            // available to whoever reads the response next.
            buffer = parent.clone();
            MediaType okHttpResponseContentType = body.contentType();

            // bomAwareCharset prefers a byte-order mark, then the content type charset, then
            // UTF-8.
            String value = buffer.readString(Util.bomAwareCharset(buffer, okHttpResponseContentType != null ? okHttpResponseContentType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8")));
            String key = null;
            JSONObject object = new JSONObject(value);
            // Keys are tried in the order error, code, result and the first hit is used:
            // {"code":"E2","result":"ok","msg":"bad"} gives buserrcode "E2" and buserrdet "bad". A
            // non-JSON body raises JSONException, which is only printed.
            if (object.has("error")) {
                key = "error";
            } else if (object.has("code")) {
                key = "code";
            } else if (object.has("result")) {
                key = "result";
            }

            if (key != null) {
                networkBean.buserrcode = object.getString(key);
            }
            if (object.has("msg")) {
                networkBean.buserrdet = object.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                // Only the cloned buffer is closed; the response body itself is not.
                Util.closeQuietly(buffer);
            }
        }
    }

    /**
     * Counts only successful responses; a POST whose body is not form-urlencoded returns early and
     * is never recorded. Any exception is logged under "APM" and swallowed so convert continues.
     */
    private void reportDuplicateUrl(Response response) {
        try {
            if (response == null || !response.isSuccessful()) {
                return;
            }
            // Sorting by name makes query order irrelevant: "?b=2&a=1" and "?a=1&b=2" map to one
            // key.
            TreeMap<String, String> params = new TreeMap<>();
            HttpUrl httpUrl = response.request().url();
            // A repeated query name keeps only its last value because put overwrites.
            for (int i = 0; i < httpUrl.querySize(); i++) {
                params.put(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
            }
            if (response.request().method().equalsIgnoreCase("POST")) {
                RequestBody body = response.request().body();
                MediaType mediaType = body.contentType();
                // 只解析表单请求体
                if (mediaType == null || !"application".equalsIgnoreCase(mediaType.type()) || !"x-www-form-urlencoded".equalsIgnoreCase(mediaType.subtype())) {
                    return;
                }
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                parseFormBody(buffer.readString(mediaType.charset(Charset.forName("UTF-8"))), params);
            }
            HttpUrl.Builder builder
                = new HttpUrl.Builder()
                .scheme(httpUrl.scheme())
                .encodedUsername(httpUrl.encodedUsername())
                .encodedPassword(httpUrl.encodedPassword())
                .host(httpUrl.host())
                .port(httpUrl.port() != -1 ? httpUrl.port() : HttpUrl.defaultPort(httpUrl.scheme()))
                .addEncodedPathSegments(httpUrl.encodedPath());
            for (Map.Entry<String, String> entry: params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            String url = builder.toString();
            String md5 = CacheUtil.md5(url);
            Long lastHttpTime = URL_TIMESTAMPS.get(md5);
            Long curtime = System.currentTimeMillis();
            // Storing now before comparing means each hit starts a fresh window: hits at 0 s, 100
            // s and 200 s each report 100000 ms.
            URL_TIMESTAMPS.put(md5, curtime);
            // Reports only when an earlier nonzero time exists and the gap is under 120000 ms;
            // last 5000 and now 65000 give durationMs 60000.
            if (lastHttpTime != null && lastHttpTime != 0 &&lastHttpTime < curtime){
                if (curtime - lastHttpTime < 120000) {
                    UrlDuplicateEvent duplicateEvent = new UrlDuplicateEvent();
                    duplicateEvent.url = url;
                    duplicateEvent.durationMs = curtime - lastHttpTime;
                    Hawkeye.getInstance().addOnLauncherBusinessBean("apm_url_tdif", duplicateEvent);
                }
            }
        } catch (Exception e) {
            StepLog.log("APM", e.getMessage());
        }
    }

    /**
     * 解析表单参数
     */
    private void parseFormBody(String body, Map<String, String> params) throws UnsupportedEncodingException {
        if (body == null) {
            return;
        }
        // Parts are split on '&' and decoded as UTF-8; names are trimmed but values are not, and a
        // part with no '=' becomes a name with value "". Empty parts vanish, so "x=1&&y" yields
        // x="1" and y="".
        StringTokenizer tokenizer = new StringTokenizer(body, "&");
        while (tokenizer.hasMoreTokens()) {
            String param = tokenizer.nextToken();
            int valueIndex = param.indexOf('=');
            String key;
            String value;
            if (valueIndex >= 0) {
                key = URLDecoder.decode(param.substring(0, valueIndex), "UTF-8").trim();
                value = URLDecoder.decode(param.substring(valueIndex + 1), "UTF-8");
            } else {
                key = URLDecoder.decode(param, "UTF-8").trim();
                value = "";
            }

            // A name already present, from the query or an earlier body field, has the new value
            // appended without a separator: query a=1 with body "a=2" gives "12".
            String existingValue = params.get(key);
            if (existingValue == null) {
                params.put(key, value);
            } else {
                params.put(key, existingValue + value);
            }
        }
    }

    /**
     * Maps NET_ codes to labels; 5 gives "nonet" and any value outside 0 to 5 gives "".
     */
    public static String netTypeName(int netType) {
        switch (netType) {
            case NET_NONE:
                return "nonet";
            case NET_4G:
                return "4G";
            case NET_3G:
                return "3G";
            case NET_2G:
                return "2G";
            case NET_WIFI:
                return "wifi";
            case NET_UNKNOWN:
                return "unknown";
            default:
                return "";
        }
    }
}
