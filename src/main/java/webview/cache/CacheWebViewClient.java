/*
 * Intercepts WebView resource loads and, for http URLs that UrlInfo marks as cacheable and whose
 * host passes the whitelist, serves a previously downloaded file as the response. On a miss, or
 * when the stored file is gone, it starts an OkHttp download in the background and still lets the
 * WebView load the resource itself. The download callback writes the body to a file named by
 * CacheStore.generateCacheKey, records it and saves the index. cacheDir and cacheStore are
 * resolved lazily on the first request that passes the global switches, and each such request also
 * lets CacheStore decide whether periodic cleanup is due.
 */
package webview.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmeto.lib.webviewclient.Cache;

import app.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 封装了缓存策略的WebViewClient, 对于以下url后缀的资源进行自动缓存:
 * png|js|css|ico|jpg|jpeg|svg|gif|mp3|mp4|otf|eot|ttf|woff
 */
public class CacheWebViewClient extends WebViewClient {

    /**
     * Set on the first intercepted request from the view's context; the download callback reads it
     * through getCacheDir when saving.
     */
    public File cacheDir = null;
    /**
     * Null or empty means UrlInfo.isInWhitelist accepts every host.
     */
    public List<String> urlWhitelist = null;

    public CacheStore cacheStore = null;
    public int maxAgeDays = 30;   //缓存文件的最长存储时间, 默认最长存储30天
    public int cleanInterval = 1;  //默认执行清理的时间间隔为1天

    /**
     * One client shared by all downloads of this instance; calls are enqueued asynchronously so
     * interception never waits on the network.
     */
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();

    // 全局缓存开关
    public static boolean enabled = true;

    /**
     * Static, but reassigned from the storage permission check in every constructor call, so the
     * most recently created client decides for all instances.
     */
    public static boolean supported = true;

    public CacheWebViewClient() {
        super();
        supported = FileUtil.hasStoragePermissions();
    }

    /**
     * Turns caching off for every instance; this class has no method that sets it back to true.
     */
    public static void disable() {
        enabled = false;
    }

    public final List<String> getUrlWhitelist() {
        return urlWhitelist;
    }

    public final void setUrlWhitelist(List<String> urlWhitelist) {
        this.urlWhitelist = urlWhitelist;
    }

    public final int getMaxAgeDays() {
        return maxAgeDays;
    }

    public final void setMaxAgeDays(int maxAgeDays) {
        this.maxAgeDays = maxAgeDays;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // 全局缓存开关关闭, 或者不能支持缓存功能, 直接通过
        if (!enabled || !supported) {
            return super.shouldInterceptRequest(view, url);
        }

        // 获取网络缓存目录
        if (null == cacheDir) {
            cacheDir = resolveCacheDir(view.getContext());
        }

        // 获取网络缓存工具实例
        if (null == cacheStore) {
            cacheStore = CacheStore.getInstance(cacheDir);
        }

        // 如果是是http请求，则尝试获取候选缓存信息
        if (isHttpUrl(url)) {
            UrlInfo urlInfo = new UrlInfo(url);
            // 该url资源需要缓存
            if (urlInfo.getNeedCache()) {
                // 如果该url命中白名单域名
                if (urlInfo.isInWhitelist(urlWhitelist)) {
                    // The lookup key is the full URL including its query string, the same key
                    // recordResponse stores under.
                    Cache cacheInfo = cacheStore.getCache(urlInfo.getUrl());

                    // 如果命中缓存
                    if (null != cacheInfo && 0 != cacheInfo.statusCode && null != cacheInfo.reasonPhrase) {
                        // A record counts as a hit only with a non-zero status and a reason
                        // phrase, since both are passed to the full WebResourceResponse
                        // constructor.
                        WebResourceResponse response = buildResponse(cacheInfo);
                        if (null != response) {
                            return response;
                        }
                        // Reached when a record exists but its file is missing or cannot be
                        // opened; the resource is downloaded again under a new file name,
                        // replacing the record.
                        cacheResource(urlInfo);
                    } else {
                        // 如果未命中缓存, 则异步请求数据并缓存到本地
                        cacheResource(urlInfo);
                    }

                }
            }
        }

        // 定期执行清除缓存任务
        if (null != cacheStore) {
            // Runs for every request past the switches, cached or not; cleanIfDue itself decides
            // whether any work is due.
            cacheStore.cleanIfDue(cacheDir, cleanInterval, maxAgeDays);
        }

        // Returning the superclass result lets the WebView fetch the resource itself, so a miss
        // costs one normal load plus one background download.
        return super.shouldInterceptRequest(view, url);
    }

    private boolean isHttpUrl(String url) {
        // The http prefix test already covers https URLs.
        return (url != null) && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * WebView指定的缓存文件存储目录
     * eg: Disk_Storage/Android/data/packageName/cache/dywebview
     */
    public static File resolveCacheDir(Context context) {
        // Prefers the app's external cache directory when external storage is mounted, falls back
        // to a dywebview folder built from the package name, and otherwise uses a dywebview folder
        // under internal files; the directory is not created here.
        File cacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 优先选择外部存储上的目录
            cacheDir = context.getExternalCacheDir();
            if (null == cacheDir) {
                // 兼容性考虑
                cacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/dywebview");
            }
        } else {
            // 外部存储设备不可用 保存到内部存储上
            cacheDir = new File(context.getFilesDir(), "dywebview");
        }
        return cacheDir;
    }

    /**
     * Opens a stream on the cached file and hands it to the WebView as the body, returning null
     * when the file is absent or cannot be opened, which the caller treats as a miss. On API 21
     * and later the stored status, reason and headers are replayed; older versions get only MIME
     * type and encoding.
     */
    private WebResourceResponse buildResponse(Cache cacheInfo) {
        WebResourceResponse response;
        try {
            File cacheFile = new File(cacheInfo.getFilePath());
            if (cacheFile.exists()) {
                FileInputStream inputStream = new FileInputStream(cacheFile);
                //  根据API level构造带缓存插件的WebResourceResponse对象
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    response = new WebResourceResponse(
                            cacheInfo.getMimeType(),
                            cacheInfo.getEncoding(),
                            cacheInfo.statusCode,
                            cacheInfo.reasonPhrase,
                            cacheInfo.responseHeaders,
                            inputStream);
                } else {
                    response = new WebResourceResponse(cacheInfo.getMimeType(), cacheInfo.getEncoding(), inputStream);
                }
                return response;
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getCleanInterval() {
        return cleanInterval;
    }

    public void setCleanInterval(int cleanInterval) {
        this.cleanInterval = cleanInterval;
    }

    /**
     * Each call picks a new unique file name, so repeated misses for one URL write separate files,
     * and the older ones are removed by cleanExpired once their record is replaced.
     */
    private void cacheResource(final UrlInfo urlInfo) {
        String cacheKey = cacheStore.generateCacheKey(urlInfo.getUrl());
        final File file = new File(cacheDir, cacheKey);

        download(urlInfo, file);
    }

    private void download(final UrlInfo urlInfo, final File filePath) {
        Request request = new Request.Builder()
                .url(urlInfo.getUrl())
                .build();
        // enqueue runs the callback on an OkHttp worker thread, so writing, recording and saving
        // happen off the WebView thread. Failures are only printed and leave no record, so the
        // next request for the URL misses and downloads again.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Responses outside the 2xx range are closed without storing anything.
                if (response.isSuccessful()) {
                    FileOutputStream outputStream = null;
                    try {
                        ResponseBody body = response.body();
                        // 获取编码格式
                        MediaType mediaType = body.contentType();

                        // Falls back to UTF-8 when the Content-Type carries no charset, e.g.
                        // text/css with no charset parameter is stored as UTF-8.
                        String encoding = "UTF-8";  //  默认使用UTF-8编码格式
                        String mimeType = null;
                        // 获取mime type
                        if (null != mediaType) {
                            Charset charset = mediaType.charset();
                            if (null != charset) {
                                encoding = charset.name();
                            }
                            // Parameters are dropped, so text/css; charset=utf-8 becomes MIME type
                            // text/css with encoding UTF-8. Without any Content-Type, mimeType
                            // stays null, passes the filter below and is stored as null.
                            mimeType = mediaType.type() + "/" + mediaType.subtype();
                        }

						// 获取响应头部信息
                        Headers responseHeaders = response.headers();
                        Map<String, String> headers = new HashMap<>();
                        for (String key : responseHeaders.names()) {
                            // Only one value per header name is kept, since Headers.get returns
                            // the last value for a repeated name.
                            headers.put(key, responseHeaders.get(key));
                        }

                        
                        // 不缓存html且不缓存json请求
                        if (!"text/html".equals(mimeType) && !"application/json".equals(mimeType)) {
                            // The whole body is read into memory first, so the file is created
                            // only after the download has completed.
                            byte[] data = body.bytes();
                            outputStream = new FileOutputStream(filePath);
                            outputStream.write(data);
                            outputStream.flush();

                            String reasonPhrase = response.message();
                            // An empty reason phrase is replaced with OK so the record passes the
                            // hit test in shouldInterceptRequest.
                            if (TextUtils.isEmpty(reasonPhrase)) {
                                reasonPhrase = "OK";
                            }

                            // 记录缓存信息
                            getCacheStore(CacheWebViewClient.this).recordResponse(
                                    urlInfo,
                                    encoding,
                                    mimeType,
                                    response.code(),
                                    reasonPhrase,
                                    headers,
                                    filePath);

                            // 持久化缓存管理信息
                            getCacheStore(CacheWebViewClient.this).save(getCacheDir(CacheWebViewClient.this));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Closing the response releases the connection on every path of a
                        // successful call, including when writing throws.
                        response.close();
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Static accessors through which the callback reads the enclosing instance's fields at the
     * time the response arrives.
     */
    public static CacheStore getCacheStore(CacheWebViewClient cacheWebViewClient) {
        return cacheWebViewClient.cacheStore;
    }

    public static File getCacheDir(CacheWebViewClient cacheWebViewClient) {
        return cacheWebViewClient.cacheDir;
    }

    /**
     * 清除的缓存文件
     */
    public static void clearCache(Context context) {
        // Works without a client instance and resolves the directory the same way
        // shouldInterceptRequest does, but getInstance reuses the shared store if one exists, so
        // its map is cleared whichever directory it was loaded from.
        File cacheDir = resolveCacheDir(context);
        CacheStore.getInstance(cacheDir).clear(cacheDir);
    }
}
