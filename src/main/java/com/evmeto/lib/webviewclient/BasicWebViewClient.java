/*
 * Intercepts WebView requests and serves whitelisted http(s) resources from a disk cache kept by
 * CacheManager. On a miss, the request falls through to WebView's normal loading while OkHttp
 * downloads the resource in the background and registers the file, so later loads can be served
 * from disk. The cache directory and manager are resolved lazily from the first WebView's context.
 * Expiry cleanup is triggered on every intercepted request while caching is on. Static flags
 * switch caching off for all instances.
 */
package com.evmeto.lib.webviewclient;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmeto.lib.utils.DYFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BasicWebViewClient extends WebViewClient {
    /**
     * Static, so disableCache turns caching off for every instance in the process.
     */
    private static boolean cacheEnabled = true;
    /**
     * 没有写存储空间的权限时，无法存储缓存到外部存储空间。
     */
    private static boolean cacheSupported = true;
    private File cacheDir = null;
    private List<String> whiteList = null;
    private CacheManager cacheManager = null;

    /**
     * 缓存过期天数，默认30天。
     */
    private int expireDays = 30;
    /**
     * 缓存清理间隔，默认1天。
     */
    private int cleanupInterval = 1;

    /**
     * Connect, read and write each get 15 s, and failed connections are retried by OkHttp.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();

    public BasicWebViewClient() {
        // Each new instance rewrites the static flag, so the most recent construction decides for
        // all instances.
        cacheSupported = DYFileUtils.hasStoragePermission();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (cacheEnabled && cacheSupported) {
            // Resolved once from the first WebView that makes a request, then reused.
            if (cacheDir == null) {
                cacheDir = getCacheDir(view.getContext());
            }

            if (cacheManager == null) {
                cacheManager = CacheManager.getInstance(cacheDir);
            }

            if (isHttpUrl(url)) {
                UrlInfo urlInfo = new UrlInfo(url);
                if (urlInfo.isNeedCache() && urlInfo.hostContainsAny(whiteList)) {
                    Cache cache = cacheManager.getCache(urlInfo.getUrl());
                    // An entry without a status code or reason phrase counts as a miss, because
                    // buildResponse passes both to the API 21 constructor.
                    if (cache == null || cache.statusCode == 0 || cache.reasonPhrase == null) {
                        // After a miss, execution reaches super below, which returns null, so this
                        // load goes to the network and only later loads can hit the cache.
                        fetchAndCache(urlInfo);
                    } else {
                        WebResourceResponse response = buildResponse(cache);
                        if (response == null) {
                            fetchAndCache(urlInfo);
                        } else {
                            return response;
                        }
                    }
                }
            }
            //清理过期缓存
            if (cacheManager != null) {
                // Called on every intercepted request, including uncached ones; whether anything
                // is cleaned is decided inside CacheManager from cleanupInterval and expireDays.
                cacheManager.autoClean(cacheDir, cleanupInterval, expireDays);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * 判断是否为http/https的url（以该url作为key获取cache）
     */
    private boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * 创建response
     */
    private WebResourceResponse buildResponse(Cache cache) {
        try {
            File file = new File(cache.getFilePath());
            // A registered entry whose file has gone yields null, which the caller treats as a
            // miss and downloads again.
            if (!file.exists()) {
                return null;
            }
            // Not closed here, because WebView reads from the stream after this method returns.
            FileInputStream inputStream = new FileInputStream(file);
            // From API 21, the stored status, reason and headers are replayed; older versions only
            // get the MIME type and encoding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new WebResourceResponse(cache.getMimeType(), cache.getEncoding(), cache.statusCode, cache
                        .reasonPhrase, cache.responseHeaders, inputStream);
            } else {
                return new WebResourceResponse(cache.getMimeType(), cache.getEncoding(), inputStream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 异步获取数据，并缓存
     */
    private void fetchAndCache(final UrlInfo urlInfo) {
        // The file name is CacheManager's id for the URL, so a download for the same URL writes to
        // the same file.
        String filename = cacheManager.generateCacheId(urlInfo.getUrl());
        File file = new File(cacheDir, filename);
        download(urlInfo, file);
    }

    /**
     * 异步下载，并缓存。
     */
    private void download(final UrlInfo urlInfo, final File file) {
        final Request request = new Request.Builder().url(urlInfo.getUrl()).build();
        // The call is enqueued, so interception returns before the download finishes; failures are
        // only printed and create no cache entry.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    FileOutputStream outputStream = null;
                    try {
                        ResponseBody body = response.body();
                        // Used when Content-Type has no charset. For example, "image/png" gives
                        // UTF-8 and image/png, while "text/css; charset=gbk" gives GBK and
                        // text/css.
                        String encoding = "UTF-8";
                        String mimeType = null;
                        MediaType mediaType = body.contentType();
                        if (mediaType != null) {
                            Charset charset = mediaType.charset();
                            if (charset != null) {
                                encoding = charset.name();
                            }
                            mimeType = mediaType.type() + "/" + mediaType.subtype();
                        }
                        Headers headers = response.headers();
                        Map<String, String> headerMap = new HashMap<String, String>();
                        // Headers.get returns the last value for a name, so a repeated header such
                        // as Set-Cookie keeps only one value.
                        Set<String> names = headers.names();
                        for (String name : names) {
                            String value = headers.get(name);
                            headerMap.put(name, value);
                        }
                        //不缓存text/html和application/json
                        if (!"text/html".equals(mimeType) && !"application/json".equals(mimeType)) {
                            // The whole body is read into memory before it is written to the file.
                            byte[] bytes = body.bytes();
                            outputStream = new FileOutputStream(file);
                            outputStream.write(bytes);
                            outputStream.flush();
                            String message = response.message();
                            // WebResourceResponse rejects an empty reason phrase, and HTTP/2
                            // responses carry none, so OK is stored instead.
                            if (TextUtils.isEmpty(message)) {
                                message = "OK";
                            }
                            cacheManager.register(urlInfo, encoding, mimeType, response.code(), message,
                                    headerMap, file);
                            // The index is written to cacheDir after every registration.
                            cacheManager.saveToFile(cacheDir);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // The response is closed on every path, including skipped MIME types and
                        // failed writes.
                        response.close();
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    public final void setWhiteList(List<String> whitelist) {
        this.whiteList = whitelist;
    }

    public final List<String> getWhiteList() {
        return this.whiteList;
    }

    private static File getCacheDir(Context context) {
        File cacheDir;
        //优先获取外置缓存地址
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Even when storage is mounted, getExternalCacheDir can return null, which is why the
            // fallback path below exists.
            cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                //没有外置缓存地址的时候，手动指定路径
                cacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context
                        .getPackageName() + "/cache/dywebview");
            }
        } else {
            //获取内置缓存目录
            cacheDir = new File(context.getFilesDir(), "dywebview");
        }
        return cacheDir;
    }

    /**
     * Process-wide; nothing in this class turns caching back on.
     */
    public static void disableCache() {
        cacheEnabled = false;
    }

    public final int getExpireDays() {
        return this.expireDays;
    }

    public final void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public int getCleanupInterval() {
        return cleanupInterval;
    }

    public void setCleanupInterval(int cleanupInterval) {
        this.cleanupInterval = cleanupInterval;
    }

    /**
     * Uses the same directory rule as interception, so it clears the cache that a client using
     * this context would read.
     */
    public static void clearCache(Context context) {
        File cacheDir = getCacheDir(context);
        CacheManager cacheManager = CacheManager.getInstance(cacheDir);
        cacheManager.clear(cacheDir);
    }
}
