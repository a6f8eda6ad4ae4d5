package app.apm;

import android.util.LruCache;

import app.context.AppConfig;

import app.netstats.RequestStats;
import app.netstats.StatsMapper;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.hawkeye.AnalysisRuleManager;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.PerformanceBean;
import com.evmeto.lib.hawkeye.network.NetworkBean;

import httpclient.HttpUrl2;
import httpclient.HttpMediaType;
import httpclient.RequestBody2;
import httpclient.HttpResponse;
import httpclient.HttpResponseBody;

import ioutil.IoUtils;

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

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class LegacyNetworkPerfCollector implements StatsMapper<PerformanceBean<NetworkBean>> {
    /**
     * Network type codes that netTypeName turns into the label stored in NetworkBean.net; any
     * other value becomes an empty string.
     */
    public static final int NET_UNKNOWN = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int NET_NONE = 5;
    /**
     * Maps the MD5 of a canonical request URL to the time it was last seen in milliseconds; holds
     * at most 150 entries, dropping the least recently used, and is shared by every instance of
     * this class.
     */
    public static LruCache<String, Long> URL_TIMESTAMPS;
    /**
     * Substrings that exclude a URL from u and from the body parse; they are matched
     * case-sensitively, which is why ".jpg" and ".JPG" are both listed.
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
     * Duplicate detection runs first and apart from the exclusion below, so excluded image URLs
     * still update the timestamp cache; only that static cache carries state from one call to the
     * next.
     */
    @Override
    public PerformanceBean<NetworkBean> map(RequestStats stats) {
        reportDuplicateUrl(stats.getResponseData());
        NetworkBean networkBean = new NetworkBean();

        if (stats.getResponse() != null) {
            Set<String> names = stats.getResponse().names();
            // With no configured CDN header list, cdn is set to an empty string; with a list but
            // no matching header, cdn keeps its default. Tokens are not trimmed, so the list
            // "X-Cache, Via" cannot match Via because the second token is " Via"; if several
            // headers match, the one met last in names() wins.
            if (AnalysisRuleManager.getVersion(AppConfig.application).cdn_node_header_name != null) {
                for (String name : names) {
                    String names_[] = AnalysisRuleManager.getVersion(AppConfig.application).cdn_node_header_name.split(",");
                    for (String name_ : names_){
                        if (name.equalsIgnoreCase(name_)){
                            networkBean.cdn = stats.getResponse().get(name);
                        }
                    }
                }
            }else {
                networkBean.cdn = "";
            }
            networkBean.xreqid = stats.getResponse().get("X-Request-Id");
        }

        networkBean.errdet = stats.getErrorMessage();
        networkBean.net = netTypeName(stats.getNetworkType());
        networkBean.prf_dns = stats.getHttpVersion();
        networkBean.prf_full = stats.getRedirectCount();
        networkBean.prf_tcp = stats.getTcpTime();
        networkBean.prf_tls = stats.getTlsTime();
        long req_loss = stats.getRequestSize();
        // A negative size is stored as -1, so -5 becomes -1 while 0 and positive sizes pass
        // through.
        networkBean.prf_get = req_loss < 0 ? -1 : req_loss;
        networkBean.prf_fp = stats.getFirstPacketTime();
        networkBean.prf_http = stats.getResponseSize();
        networkBean.stat = stats.getStatusCode();

        if (stats.getRequest() != null) {
            // values returns every x-dy-traceid header on the request, so repeated headers are all
            // kept.
            networkBean.traceIdList = stats.getRequest().values("x-dy-traceid");
        }

        networkBean.prf_st = stats.getStartTime();
        // Falls back to the DNS time whenever the call time is 0.
        networkBean.prf_ed = stats.getCallTime() != 0 ? stats.getCallTime() : stats.getDnsTime();
        String schemeUrl = stats.getUrl();
        if (schemeUrl.startsWith("https://tmd")) {
            HttpUrl2 httpUrl = HttpUrl2.get(schemeUrl);
            String hostValue = httpUrl.queryParameter("host");
            if (hostValue != null) {
                String newUrl = schemeUrl.replaceAll("https://tmd", hostValue);
                HttpUrl2 url = HttpUrl2.parse(newUrl);
                if (url != null) {
                    schemeUrl = url.newBuilder().addQueryParameter("client_sys",
                            UrlSigner.clientSys).
                            removeAllQueryParameters("host")
                            .removeAllQueryParameters("retryTimes")
                            .removeAllQueryParameters("name_time")
                            .removeAllQueryParameters("auth_position").build()
                            .toString();
                }
            }
        }
        HttpUrl2 url = HttpUrl2.parse(schemeUrl);
        if (url != null) {
            networkBean.bau = (url.isHttps() ? "https://" : "http://") + url.host();
        }
        // The query is cut at the first '?' before the exclusion check, and this shortened URL is
        // what gets stored and passed to the upload gate.
        if (schemeUrl.contains("?")) {
            schemeUrl = schemeUrl.substring(0, schemeUrl.indexOf("?"));
        }

        // Uses contains rather than endsWith, so "/img.png/thumb" is excluded as well.
        boolean isExcludedUrl = false;
        for (String url_ : EXCLUDED_SUFFIXES) {
            if (schemeUrl.contains(url_)) {
                isExcludedUrl = true;
                break;
            }
        }
        if (!isExcludedUrl) {
            networkBean.u = schemeUrl;
            recordErrorBody(stats.getResponseData(), networkBean, schemeUrl);
        }
        if (stats.getIp() != null) {
            if (stats.getIp().length() > stats.getIp().indexOf("/")) {
                networkBean.con_ip = stats.getIp().substring(stats.getIp().indexOf("/") + 1);
            }
        }

        PerformanceBean<NetworkBean> performanceBean = new PerformanceBean<>();
        performanceBean.e = networkBean;
        performanceBean.ac = "apm_np";
        // oct is the moment of mapping, not of the request.
        performanceBean.oct = System.currentTimeMillis();

        return performanceBean;
    }

    // 捕获后台错误消息保存到NetworkBean中
    private void recordErrorBody(HttpResponse response, NetworkBean networkBean, String url) {
        BufferedSource source;
        Buffer buffer = null;
        try {
            // Returns with buserrcode and buserrdet untouched unless Hawkeye allows uploading this
            // query-stripped URL and a response body exists.
            if (!Hawkeye.getInstance().uploadResponse(url)) return;
            if (response == null) return;
            HttpResponseBody body = response.body();
            if (body == null) return;
            source = body.source();
            // Skips bodies over 50,000 bytes; one byte over the limit is buffered first to tell.
            source.request(50 * 1000 + 1);
            if (source.buffer().size() > 50 * 1000) return;
            try {
                // A read error here is only printed; parsing goes on with whatever bytes are
                // already buffered.
                source.request(Long.MAX_VALUE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Buffer parent = source.buffer();
            // Reading from a copy leaves the source's buffered bytes in place, so the body can
            // still be consumed after this method.
            buffer = parent.clone();
            HttpMediaType httpMediaType = body.contentType();
            // The charset comes from a byte-order mark if present, else from the content type,
            // else UTF-8.
            String value = buffer.readString(IoUtils.bomAwareCharset(buffer, httpMediaType != null ? httpMediaType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8")));
            String key = null;
            JSONObject object = new JSONObject(value);
            // Only the first key present among error, code and result is used:
            // {"error":"E1","code":"0","msg":"denied"} gives buserrcode "E1" and buserrdet
            // "denied". A body that is not a JSON object throws JSONException, which is only
            // printed.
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
                // Only the copy is closed; the body's own source stays open.
                IoUtils.closeQuietly(buffer);
            }
        }
    }

    /**
     * Only successful responses count, and a POST adds its form fields but returns early for any
     * other body type, so nothing is recorded for it. Any exception, including one from writing
     * the body out, is logged under "APM" and dropped.
     */
    private void reportDuplicateUrl(HttpResponse response) {
        try {
            if (response == null || !response.isSuccessful()) {
                return;
            }
            // The TreeMap sorts parameters by name, so "?b=2&a=1" and "?a=1&b=2" give the same
            // key.
            TreeMap<String, String> params = new TreeMap<>();
            HttpUrl2 httpUrl = response.request().url();
            // A query name repeated in the URL keeps only its last value, since put overwrites.
            for (int i = 0; i < httpUrl.querySize(); i++) {
                params.put(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
            }
            if (response.request().method().equalsIgnoreCase("POST")) {
                RequestBody2 body = response.request().body();
                HttpMediaType mediaType = body.contentType();
                // 只解析表单请求体
                if (mediaType == null || !"application".equalsIgnoreCase(mediaType.type()) || !"x-www-form-urlencoded".equalsIgnoreCase(mediaType.subtype())) {
                    return;
                }
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                parseFormBody(buffer.readString(mediaType.charset(Charset.forName("UTF-8"))), params);
            }
            HttpUrl2.HttpUrlBuilder builder
                    = new HttpUrl2.HttpUrlBuilder()
                    .scheme(httpUrl.scheme())
                    .encodedUsername(httpUrl.encodedUsername())
                    .encodedPassword(httpUrl.encodedPassword())
                    .host(httpUrl.host())
                    .port(httpUrl.port() != -1 ? httpUrl.port() : HttpUrl2.defaultPort(httpUrl.scheme()))
                    .addEncodedPathSegments(httpUrl.encodedPath());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            String url = builder.toString();
            String md5 = CacheUtil.md5(url);
            Long lastHttpTime = URL_TIMESTAMPS.get(md5);
            Long curtime = System.currentTimeMillis();
            // The new time is stored before the comparison, so each call restarts the window: hits
            // at 0 s, 90 s and 180 s report two gaps of 90000 ms although the first and last are
            // 180 s apart.
            URL_TIMESTAMPS.put(md5, curtime);
            // Reports only when an earlier nonzero time exists and the gap is under 120000 ms; a
            // previous time of 1000 and now 31000 gives durationMs 30000.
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
        // Splits on '&' and decodes names and values as UTF-8; names are trimmed, values are not,
        // and a part without '=' becomes a name with an empty value. Empty parts are skipped, so
        // "a=1&&b" yields a="1" and b="".
        StringTokenizer tokenizer = new StringTokenizer(body, "&");
        while (tokenizer.hasMoreTokens()) {
            String param = tokenizer.nextToken();
            int valueIndex = param.indexOf('=');
            String key;
            String value;
            if (valueIndex >= 0) {
                key = URLDecoder.decode(param.substring(0, valueIndex), "UTF-8").trim();
                valueIndex++;
                value = URLDecoder.decode(param.substring(valueIndex), "UTF-8");
            } else {
                key = URLDecoder.decode(param, "UTF-8").trim();
                value = "";
            }

            // A name already present, from the query or earlier in the body, gets the new value
            // appended with no separator: query a=1 plus body "a=2" stores "12".
            String existingValue = params.get(key);
            if (existingValue == null) {
                params.put(key, value);
            } else {
                params.put(key, existingValue + value);
            }
        }
    }

    /**
     * Maps the NET_ codes to labels; 4 gives "4G" and any code outside 0 to 5 gives an empty
     * string.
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
