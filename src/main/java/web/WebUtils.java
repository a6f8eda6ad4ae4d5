/*
 * Helpers for web pages: host checks against a built-in domain list or a JSON list cached in web
 * preferences, URL loading into a WebView, and builders for share beans with default or supplied
 * title, text and image. Both host checks compare only the parsed host with exact string matching.
 * Both return false when parsing fails.
 */
package web;

import android.webkit.WebView;

import app.context.AppConfig;
import com.alibaba.fastjson.JSON;
import com.evmeto.module.webview.bean.DomainWhiteList;
import com.evmeto.module.webview.bean.ShareActivityBean;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class WebUtils {

    public static final String RIGHT_BUTTON_CLICK_JS = "javascript:appRightButtonClick()";
    public static final String PROMOTE_PAY_BACK_JS = "javascript:appPromotePayBack()";

    public static final String DOMAIN_LIST_KEY = "h5_domain_list";

    /**
     * Arrays.asList gives a fixed-size list. A host must equal an entry exactly, so subdomains or
     * a different letter case are not accepted.
     */
    public static final List<String> DEFAULT_DOMAINS = Arrays.asList(new String[]{
           "apiv2.cdn.example",
           "www.live.example",
           "kefu.live.example",
    });

    public static boolean isAllowedHost(String url) {

        // In debug builds every URL passes, including ones that would not parse.
        if (AppConfig.debug) {
            return true;
        }

        try {
            URL u = new URL(url);
            // Only the host is compared; scheme, port and path are ignored.
            String host = u.getHost();
            return DEFAULT_DOMAINS.contains(host);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Unparsable URLs are refused.
            return false;
        }
    }

    public static void loadUrl(WebView webView, String url) {
        // The WebView must be non-null here; loadUrlIfAttached skips a null one.
        webView.loadUrl(url);
    }

    public static ShareActivityBean buildShareBean(String url) {
        ShareActivityBean bean = new ShareActivityBean();
        bean.setLink_url(url);
        // A fixed title and tagline are used when the caller supplies none.
        bean.setTitle("星河TV");
        bean.setContent("每个人的直播平台");

        return bean;
    }

    /**
     * 检查 url 的 host 是否在本地保存的 domain 白名单中
     */
    public static boolean isInRemoteWhiteList(String url) {

        try {
            WebSpConfig config = new WebSpConfig();
            // The stored value is parsed as a DomainWhiteList, and a missing list or one without
            // domainList refuses every URL.
            String domainListJson = config.getString(WebSpConfig.DOMAIN_LIST_KEY);
            DomainWhiteList whiteList = JSON.parseObject(domainListJson, DomainWhiteList.class);
            if (whiteList == null || whiteList.domainList == null) return false;

            URL u = new URL(url);
            String host = u.getHost();
            return whiteList.domainList.contains(host);

        } catch (Exception e) {
            // Any failure, whether in reading, JSON parsing or URL parsing, refuses the URL.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as buildShareBean but with the caller's title.
     */
    public static ShareActivityBean buildShareBeanWithTitle(String url, String title) {
        ShareActivityBean bean = new ShareActivityBean();
        bean.setLink_url(url);
        bean.setTitle(title);
        bean.setContent("每个人的直播平台");

        return bean;
    }

    /**
     * Adds an image URL, while the content stays the default tagline.
     */
    public static ShareActivityBean buildShareBeanWithImage(String url, String title, String iamgeUrl) {
        ShareActivityBean bean = new ShareActivityBean();
        bean.setLink_url(url);
        bean.setTitle(title);
        bean.setContent("每个人的直播平台");
        bean.setImg_url(iamgeUrl);

        return bean;
    }

    /**
     * Every field comes from the caller, with no defaults.
     */
    public static ShareActivityBean buildShareBeanFull(String url, String title, String content, String imageUrl) {
        ShareActivityBean bean = new ShareActivityBean();
        bean.setLink_url(url);
        bean.setTitle(title);
        bean.setContent(content);
        bean.setImg_url(imageUrl);

        return bean;
    }

    public static void loadUrlIfAttached(WebView webView, String url) {

        // A null WebView is skipped silently.
        if (webView == null) return;

        webView.loadUrl(url);
    }
}
