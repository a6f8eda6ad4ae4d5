/*
 * Derives disk-cache keys for HTTP requests. Query parameters, plus the fields of a
 * form-urlencoded POST body, are gathered into a sorted map and excluded keys are dropped. The URL
 * is then rebuilt from that map and hashed with MD5 into a hex string. resolveHost only rewrites
 * URLs for log output.
 */
package com.evmeto.sdk.net2.cache;

import android.text.TextUtils;

import com.evmeto.sdk.net2.dyhttp.HttpUrl;
import com.evmeto.sdk.net2.dyhttp.MediaType;
import com.evmeto.sdk.net2.dyhttp.Request;
import com.evmeto.sdk.net2.dyhttp.RequestBody;
import com.orhanobut.logger.MasterLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import okio.Buffer;
import okio.ByteString;

public class CacheUtil {
    private static final String TAG = "CacheUtil";

    /**
     * Returns the lowercase hex of the MD5 of the UTF-8 bytes, which is 32 characters, or null if
     * hashing throws, including for a null argument.
     */
    public static String md5(String bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(bytes.getBytes("UTF-8"));
            ByteString byteString = ByteString.of(digest);
            return byteString.hex();
        } catch (Exception e) {
        }
        return null;
    }

    public static String getCacheKey(Request request, String[] excludeQuery) {
        String cacheKey = null;
        try {
            // TreeMap keeps keys sorted, so a=1&b=2 and b=2&a=1 give the same key; a name put
            // twice keeps only the later value.
            TreeMap<String, String> query = new TreeMap<>();
            HttpUrl url = request.a();
            int querySize = url.q();
            for (int i = 0; i < querySize; i++) {
                query.put(url.a(i), url.b(i));
            }
            // Only form-urlencoded POST bodies are folded in; any other POST body, or one with no
            // media type, yields a null key.
            if (request.b().equals("POST")) {
                RequestBody body = request.d();
                MediaType mediaType = body.b();
                if (mediaType != null && "application".equalsIgnoreCase(mediaType.a()) &&
                        "x-www-form-urlencoded".equalsIgnoreCase(mediaType.b())) {
                    Buffer buffer = new Buffer();
                    body.a(buffer);
                    String s = buffer.readString(mediaType.a(Charset.forName("UTF-8")));
                    parseQueryInto(s, query);
                } else {
                    MasterLog.infoWithTag(TAG, "unsupport request,type:" + mediaType + ",url:" + url);
                    return null;
                }
            }
            // Exclusion runs after body fields are merged, so it also drops body fields with those
            // names.
            if (excludeQuery != null) {
                for (String key : excludeQuery) {
                    query.remove(key);
                }
            }
            HttpUrl.Builder builder = new HttpUrl.Builder()
                    .a(url.c())
                    .c(url.e())
                    .e(url.g())
                    .f(url.i())
                    .a(url.j() == -1 ? HttpUrl.a(url.c()) : url.j())
                    .j(url.l());
            for (Map.Entry<String, String> entry : query.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
            String cacheUrl = builder.toString();
            cacheKey = CacheUtil.md5(cacheUrl);
            //----debug------
            if (MasterLog.isEnabled()) {
                cacheUrl = resolveHost(cacheUrl);
                MasterLog.infoWithTag(TAG, "cacheUrl:" + cacheUrl + ",cacheKey:" + cacheKey);
            }
            return cacheKey;
        } catch (Exception e) {
            // Anything thrown is logged, and the method returns what cacheKey held at that point,
            // which is null unless md5 had already run.
            MasterLog.debug(TAG, "getCacheKey exception:", e);
        }
        return cacheKey;
    }

    private static void parseQueryInto(String query, Map<String, String> queryMap) throws UnsupportedEncodingException {
        if (query == null) {
            return;
        }
        // Splits on &, URL-decodes each side as UTF-8 and trims keys; a token without = maps to an
        // empty value. A key already present gets the new value appended, so a=1&a=2 stores a ->
        // 12.
        StringTokenizer st = new StringTokenizer(query, "&");
        while (st.hasMoreTokens()) {
            String str = st.nextToken();
            String key;
            String value;
            int idx = str.indexOf('=');
            if (idx >= 0) {
                key = URLDecoder.decode(str.substring(0, idx), "UTF-8").trim();
                value = URLDecoder.decode(str.substring(idx + 1), "UTF-8");
            } else {
                key = URLDecoder.decode(str, "UTF-8").trim();
                value = "";
            }
            String existValue = queryMap.get(key);
            if (existValue == null) {
                queryMap.put(key, value);
            } else {
                queryMap.put(key, existValue + value);
            }
        }
    }

    /**
     * For logging: puts the value of the "host" query parameter in place of "https://tmd".
     */
    public static String resolveHost(String url) {
        HttpUrl httpUrl = HttpUrl.g(url);
        String host = httpUrl.c("host");
        // With no host parameter, or an empty one, the URL is returned unchanged.
        if (TextUtils.isEmpty(host)) {
            return url;
        } else {
            return httpUrl.v().n("host").toString().replaceAll("https://tmd", host);
        }
    }
}
