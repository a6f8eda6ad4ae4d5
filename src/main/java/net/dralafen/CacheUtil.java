/*
 * Derives cache keys from requests. Query parameters and urlencoded POST form fields are merged
 * into a sorted map, and the URL is rebuilt from its parts with those parameters in key order. The
 * MD5 hex of that text becomes the DiskCache key. The file also shortens URLs that carry a host
 * parameter, for logging.
 */
package net.dralafen;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import app.logger.AppLog;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.ByteString;

public class CacheUtil {
    public static final String TAG = "CacheUtil";

    /**
     * Duplicate query names keep the last value, since each one is put into the map. For POST,
     * only a non-empty body typed application/x-www-form-urlencoded is read; other body types are
     * logged and left out. Any exception is logged, and whatever was collected so far is returned.
     */
    public static TreeMap<String, String> getParameters(Request request) {
        TreeMap<String, String> parameters = new TreeMap<String, String>();
        try {
            HttpUrl httpUrl = request.url();
            for (int i = 0, count = httpUrl.querySize(); i < count; ++i) {
                String paramName = httpUrl.queryParameterName(i);
                String paramValue = httpUrl.queryParameterValue(i);
                parameters.put(paramName, paramValue);
            }

            if (request.method().equals("POST")) {
                RequestBody body = request.body();
                if (body != null && body.contentLength() > 0) {
                    MediaType mediaType = body.contentType();
                    if (mediaType != null && "application".equalsIgnoreCase(mediaType.type())
                            && "x-www-form-urlencoded".equalsIgnoreCase(mediaType.subtype())) {
                        Buffer buffer = new Buffer();
                        body.writeTo(buffer);
                        // Uses the body's declared charset, falling back to UTF-8.
                        String content = buffer.readString(mediaType.charset(Charset.forName("UTF-8")));
                        parseQueryInto(content, parameters);
                    } else {
                        AppLog.logInfoWithTag(TAG, "unsupport request,type:" + mediaType + ",url:" + httpUrl);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getParameters exception:", e);
        }
        return parameters;
    }

    /**
     * Returns 32 lowercase hex characters, or null if hashing fails.
     */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(text.getBytes("UTF-8"));
            return ByteString.of(b).hex();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCacheKey(Request request, String[] excludedKeys) {
        String cacheKey = null;
        try {
            TreeMap<String, String> allParams = getParameters(request);
            HttpUrl httpUrl = request.url();
            if (excludedKeys != null) {
                for (String excludedKey : excludedKeys) {
                    allParams.remove(excludedKey);
                }
            }
            HttpUrl.Builder newUrl = new HttpUrl.Builder()
                     .scheme(httpUrl.scheme())
                     .encodedUsername(httpUrl.encodedUsername())
                     .encodedPassword(httpUrl.encodedPassword())
                     .host(httpUrl.host())
                     .port(httpUrl.port() != -1 ? httpUrl.port() : HttpUrl.defaultPort(httpUrl.scheme()))
                     .addEncodedPathSegments(httpUrl.encodedPath());
            for (Map.Entry<String, String> subEntry : allParams.entrySet()) {
                newUrl.addQueryParameter(subEntry.getKey(), subEntry.getValue());
            }
            String cacheUrl = newUrl.toString();
            cacheKey = CacheUtil.md5(cacheUrl);
            if (AppLog.isEnabled()) {
                AppLog.logInfoWithTag(TAG, "cacheUrl:" + CacheUtil.resolveHostUrl(cacheUrl) + ",cacheKey:" + cacheKey);
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "getCacheKey exception:", e);
        }
        return cacheKey;
    }

    /**
     * Splits on '&', URL-decodes each side as UTF-8 and trims the key; a pair without '=' gets an
     * empty value. A repeated key has its values joined, so a=1&a=2 yields a=12. This joining also
     * applies to names already in the map from the query string.
     */
    public static void parseQueryInto(String query, Map<String, String> parameters) throws UnsupportedEncodingException {
        if (query == null) {
            return;
        }
        StringTokenizer pairTokenizer = new StringTokenizer(query, "&");
        while (pairTokenizer.hasMoreTokens()) {
            String pairString = pairTokenizer.nextToken();
            int p = pairString.indexOf('=');
            String key, value;
            if (p >= 0) {
                key = URLDecoder.decode(pairString.substring(0, p), "UTF-8").trim();
                value = URLDecoder.decode(pairString.substring(p + 1), "UTF-8");
            } else {
                key = URLDecoder.decode(pairString, "UTF-8").trim();
                value = "";
            }

            String oldValue = parameters.get(key);
            if (oldValue == null) {
                parameters.put(key, value);
            } else {
                parameters.put(key, oldValue + value);
            }
        }
    }

    public static String resolveHostUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        String host = httpUrl.queryParameter("host");
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        return httpUrl.newBuilder().removeAllQueryParameters("host").toString()
                .replaceAll("https://tmd", host);
    }
}
