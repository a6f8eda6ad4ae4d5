/*
 * Checks whether a URL's host appears on a domain list. The list is loaded lazily from SpHelper
 * under h5_domain_list as JSON for DomainWhiteList, with a built-in default, and kept in a static
 * cache. Unlike JsInterfaceChecker, the scheme is not checked.
 */
package tv.douyu.lib.ui.webview;

import com.alibaba.fastjson.JSON;

import java.net.URL;
import java.util.Arrays;

import tv.douyu.lib.ui.webview.model.DomainWhiteList;
import tv.douyu.misc.helper.SpHelper;

public class WebUtils {
    private static DomainWhiteList cachedWhiteList;

    private static String[] DEFAULT_DOMAINS = {
            "m.live-site.example",
            "vmobile.live-site.example",
            "www.live-site.example",
            "capi.live-cdn.example",
            "apiv2.live-cdn.example",
            "www.live-tv.example",
            "gou.live-site.example",
            "m.gou.live-site.example",
            "passport.live-site.example",
            "werewolf.live-site.example",
            "yubam.live-site.example",
            "wolfstatic.live-site.example",
            "msgm.live-site.example",
            "openapi.live-site.example",
            "h5jigsawpuzzle.live-cdn.example",
            "goldenplaym.live-site.example",
            "h5-builder.live-cdn.example",
            "mp.live-site.example",
            "kefu.live-site.example"
    };
    /**
     * A javascript: URL that calls the page's appRightButtonClick function when loaded into a
     * WebView.
     */
    public static final String RIGHT_BUTTON_CLICK_JS = "javascript:appRightButtonClick()";
    public static final String DOMAIN_LIST_KEY = "h5_domain_list";

    public static boolean isUrlAllowed(String url) {
        try {
            // A stored value that fails to parse throws into the catch and leaves the cache null,
            // so the next call tries to load it again.
            if (cachedWhiteList == null) {
                cachedWhiteList = JSON.parseObject(new SpHelper().getString(DOMAIN_LIST_KEY), DomainWhiteList.class);
                // Only a missing object or list falls back to the default; a stored empty list is
                // kept, and then no URL matches.
                if (cachedWhiteList == null || cachedWhiteList.domainList == null) {
                    cachedWhiteList = new DomainWhiteList();
                    cachedWhiteList.domainList = Arrays.asList(DEFAULT_DOMAINS);
                }
            }

            // Exact host match with any scheme; a url with no host gives an empty host that
            // matches no listed domain.
            String host = new URL(url).getHost();

            return cachedWhiteList.domainList.contains(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
