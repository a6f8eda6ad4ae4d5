/*
 * Parses a URL once and decides whether its resource should be cached and whether its host matches
 * a domain whitelist. A query parameter named ic overrides the decision: 1 enables caching and any
 * other value disables it. Without that parameter, caching depends on the path ending in one of a
 * fixed set of static-file extensions.
 */
package webview.cache;

import android.net.Uri;

import java.util.List;

/**
 * Url元信息
 */
public class UrlInfo {

    public static final String TAG = "UrlInfo";
    public String host;
    public String path;
    public String url;
    public boolean needCache = false;

    /**
     * The extension test looks only at the path, so /a/app.js?v=3 is cached while /a/page?f=x.js
     * is not; it is case-sensitive, so /logo.PNG is not cached. When Uri yields no path, the whole
     * URL is tested instead.
     */
    public UrlInfo(String url) {
        this.url = url;
        Uri uri = Uri.parse(url);
        this.host = uri.getHost();
        // 外部可以传入配置项 配置是否需要缓存
        String needCacheFlag = uri.getQueryParameter("ic");
        this.path = uri.getPath();
        if (null == this.path) {
            this.path = url;
        }

        // 是否需要开启缓存
        if (null != needCacheFlag) {
            if ("1".equals(needCacheFlag)) {
                this.needCache = true;
            }
        } else {
            // 一些静态资源需要进行缓存
            if (this.path.endsWith(".png")
                    || this.path.endsWith(".js")
                    || this.path.endsWith(".css")
                    || this.path.endsWith(".ico")
                    || this.path.endsWith(".jpg")
                    || this.path.endsWith(".jpeg")
                    || this.path.endsWith(".svg")
                    || this.path.endsWith(".gif")
                    || this.path.endsWith(".mp3")
                    || this.path.endsWith(".mp4")
                    || this.path.endsWith(".otf")
                    || this.path.endsWith(".eot")
                    || this.path.endsWith(".ttf")
                    || this.path.endsWith(".woff")) {
                this.needCache = true;
            }
        }

    }

    /**
     * 判断是否命中白名单域名
     */
    public boolean isInWhitelist(List<String> urlWhitelist) {
        // There's no white domain names, deemed as managed site
        if (null != urlWhitelist && urlWhitelist.size() > 0) {
            // With a non-empty list, a URL without a host is rejected; a null or empty list
            // accepts every URL.
            if (null == host) {
                return false;
            }
            // Lowercased with a fixed locale so matching ignores case without locale-dependent
            // mappings.
            String hostName = host.toLowerCase(java.util.Locale.US);
            for (String domain : urlWhitelist) {
                if (matchesDomain(hostName, domain)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 域名完全相同或为其子域名时视为命中
     */
    private static boolean matchesDomain(String hostName, String domain) {
        // Null or empty list items match nothing.
        if (null == domain || domain.isEmpty()) {
            return false;
        }
        String name = domain.toLowerCase(java.util.Locale.US);
        // A leading dot matches the bare domain and its subdomains, e.g. .example.com accepts
        // example.com and cdn.example.com. Without the dot, example.com accepts the same two
        // hosts, while notexample.com matches neither form.
        if (name.startsWith(".")) {
            return hostName.endsWith(name) || hostName.equals(name.substring(1));
        }
        return hostName.equals(name) || hostName.endsWith("." + name);
    }

    public String getUrl() {
        return url;
    }

    public boolean getNeedCache() {
        return needCache;
    }

    @Override
    public String toString() {
        return "UrlInfo{" +
                "needCache=" + needCache +
                ", noParamUrl='" + path + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
