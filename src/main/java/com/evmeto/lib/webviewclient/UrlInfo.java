/*
 * Parses a URL with Android's Uri, keeps its host and path, and decides needCache. When an ic
 * query parameter is present it decides alone, and only "1" turns caching on. Without it, a path
 * ending in one of the listed static-asset extensions turns caching on. For example,
 * "/a/app.js?v=3" is cached, "/a/app.js?ic=0" is not, and "/page?ic=1" is.
 */
package com.evmeto.lib.webviewclient;

import android.net.Uri;

import java.util.Iterator;
import java.util.List;

public class UrlInfo {
    private static final String TAG = "UrlInfo";
    private boolean needCache = false;
    private String noParamUrl;
    private String url;
    private String host;

    public UrlInfo(String url) {
        this.url = url;
        Uri uri = Uri.parse(url);
        this.host = uri.getHost();
        String ic = uri.getQueryParameter("ic");
        // The path excludes query and fragment, so suffix checks ignore "?v=3". If the path is
        // null, the full URL is used instead.
        this.noParamUrl = uri.getPath();

        if (noParamUrl == null) {
            noParamUrl = url;
        }
        if (ic != null) {
            if ("1".equals(ic)) {
                needCache = true;
            }
        } else {
            // The suffix match is case-sensitive, so "/logo.PNG" does not enable caching.
            if (noParamUrl.endsWith(".png")
                    || noParamUrl.endsWith(".js")
                    || noParamUrl.endsWith(".css")
                    || noParamUrl.endsWith(".ico")
                    || noParamUrl.endsWith(".jpg")
                    || noParamUrl.endsWith(".jpeg")
                    || noParamUrl.endsWith(".svg")
                    || noParamUrl.endsWith(".gif")
                    || noParamUrl.endsWith(".mp3")
                    || noParamUrl.endsWith(".mp4")
                    || noParamUrl.endsWith(".otf") //字体文件
                    || noParamUrl.endsWith(".eot") //字体文件
                    || noParamUrl.endsWith(".ttf") //字体文件
                    || noParamUrl.endsWith(".woff") //字体文件
            ) {
                needCache = true;
            }
        }

    }

    /**
     * Returns true when the host contains any list item as a substring, and also returns true when
     * the list is null or empty.
     */
    boolean hostContainsAny(List<String> list) {

        if (list != null && list.size() > 0) {
            for (String part : list) {
                if (host.contains(part)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }


    boolean isNeedCache() {
        return needCache;
    }

    void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    String getNoParamUrl() {
        return noParamUrl;
    }

    void setNoParamUrl(String noParamUrl) {
        this.noParamUrl = noParamUrl;
    }

    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UrlInfo{" +
                "needCache=" + needCache +
                ", noParamUrl='" + noParamUrl + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
