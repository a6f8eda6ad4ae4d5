/*
 * Builds cache keys for HTTP requests. getParameters gathers the URL query parameters and, for
 * form-urlencoded POST bodies, the decoded form fields into one sorted TreeMap. getCacheKey drops
 * filtered names, rebuilds the URL from scheme, host, path, explicit port and fragment with those
 * sorted parameters as the only query, and hashes it with md5 into a hex string. Sorting makes the
 * key independent of parameter order and of whether a field came from the query or the body.
 * normalizeUrl only shapes the debug log line.
 */
package request.cache;

import android.text.TextUtils;

import app.logger.AppLog;
import http.HttpMediaType;
import http.HttpRequest;
import http.HttpUrl2;
import http.RequestBody2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import okio.Buffer;
import okio.ByteString;

public class RequestCacheUtil {
    public static final String TAG = "CacheUtil";

    public static TreeMap<String, String> getParameters(HttpRequest request) {
        TreeMap<String, String> parameters = new TreeMap<>();
        try {
            HttpUrl2 url = request.url();
            int n = url.size();
            for (int i = 0; i < n; i++) {
                // A query name that repeats keeps only its last value here, since put overwrites.
                parameters.put(url.name(i), url.value(i));
            }
            if (request.method().equals("POST")) {
                RequestBody2 body = request.body();
                // Only bodies with a positive contentLength are read; any other POST body adds
                // nothing to the map.
                if (body != null && body.contentLength() > 0) {
                    HttpMediaType mediaType = body.contentType();
                    if (mediaType != null && ("application".equalsIgnoreCase(mediaType.type()) && "x-www-form-urlencoded".equalsIgnoreCase(mediaType.subtype()))) {
                        Buffer buffer = new Buffer();
                        body.writeTo(buffer);
                        // The charset comes from the content type, falling back to UTF-8 when none
                        // is given.
                        String postBody = buffer.readString(mediaType.charset(Charset.forName("UTF-8")));
                        // A body field sharing a name with a query parameter is appended to it:
                        // query a=1 and body a=2 give a=12.
                        parseQuery(postBody, parameters);
                    } else {
                        AppLog.logInfoWithTag(TAG, "unsupport request,type:" + mediaType + ",url:" + url);
                    }
                }
            }
        } catch (Exception e) {
            // On any failure the parameters collected so far, possibly none, are still returned.
            AppLog.logMessage(TAG, "getParameters exception:", e);
        }
        return parameters;
    }

    public static String md5(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(str.getBytes("UTF-8"));
            return ByteString.of(bytes).hex();
        } catch (Exception e) {
            // null on failure, which getCacheKey then returns as the key.
            return null;
        }
    }

    public static String getCacheKey(HttpRequest request, String[] filters) {
        String cacheKey = null;
        try {
            TreeMap<String, String> parameters = getParameters(request);
            HttpUrl2 url = request.url();
            // Removing names here keeps fields that should not affect caching out of the key.
            if (filters != null) {
                for (String key : filters) {
                    parameters.remove(key);
                }
            }
            HttpUrl2.HttpUrlBuilder builder = new HttpUrl2.HttpUrlBuilder()
                    .scheme(url.scheme())
                    .host(url.host())
                    .encodedPath(url.encodedPath())
                    .encodedQuery(null)
                    .port(url.port() == -1 ? HttpUrl2.defaultPort(url.scheme()) : url.port())
                    .encodedFragment(url.encodedFragment());
            // The merged parameters, in TreeMap key order, form the whole query.
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            String cacheUrl = builder.toString();
            cacheKey = md5(cacheUrl);
            if (AppLog.isEnabled()) {
                AppLog.logInfoWithTag(TAG, "cacheUrl:" + normalizeUrl(cacheUrl) + ",cacheKey:" + cacheKey);
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getCacheKey exception:", e);
        }
        // null if any step above threw or md5 failed.
        return cacheKey;
    }

    public static void parseQuery(String query, Map<String, String> map) throws UnsupportedEncodingException {
        if (query == null)
            return;
        // StringTokenizer skips empty tokens, so "a=1&&b=2" yields just two pairs.
        StringTokenizer stringTokenizer = new StringTokenizer(query, "&");
        while (stringTokenizer.hasMoreTokens()) {
            String token = stringTokenizer.nextToken();
            String key = null;
            String val = null;
            int index = token.indexOf('=');
            // Only the first '=' splits, so "a=b=c" gives key a and value "b=c"; a token without
            // '=' becomes a key with an empty value.
            if (index >= 0) {
                // Keys are trimmed after decoding but values are not.
                key = URLDecoder.decode(token.substring(0, index), "UTF-8").trim();
                val = URLDecoder.decode(token.substring(index + 1), "UTF-8");
            } else {
                key = URLDecoder.decode(token, "UTF-8").trim();
                val = "";
            }
            String nVal = map.get(key);
            if (nVal == null) {
                map.put(key, val);
            } else {
                // Repeated names are joined with no separator: "x=1&x=2" stores x as "12".
                nVal += val;
                map.put(key, nVal);
            }
        }
    }

    public static String normalizeUrl(String url) {
        String ret = url;
        HttpUrl2 httpUrl2 = HttpUrl2.parse(url);
        // Without a host query parameter the URL is returned unchanged.
        String host = httpUrl2.queryParameter("host");
        if (TextUtils.isEmpty(host)) {
            return ret;
        }
        String realUrl = httpUrl2.newBuilder().removeAllQueryParameters("host").toString();
        realUrl = realUrl.replaceAll("https://tmd", host);
        return realUrl;
    }
}
