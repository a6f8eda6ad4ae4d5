/*
 * Checks whether a URL's host appears in a domain list, returning false on any failure. On first
 * use it reads JSON from ConfigStore under DOMAIN_LIST_KEY, parses it with fastjson into
 * DomainWhiteList and caches the result statically. A missing result or missing domainList is
 * replaced by defaultDomains. Later calls reuse the cache, so config changes after the first check
 * are not reread.
 */
package app.webview;

import com.alibaba.fastjson.JSON;

import java.net.URL;
import java.util.Arrays;

import store.ConfigStore;
import tv.douyu.lib.ui.webview.model.DomainWhiteList;

public class HostWhiteList {

    public static final String DOMAIN_LIST_KEY = "h5_domain_list";
    public static DomainWhiteList cachedDomains ;

    public static String[] defaultDomains = new String[]{
            "m.streamsite.example", "vmobile.streamsite.example", "www.streamsite.example", "capi.streamcdn.example",
            "apiv2.streamcdn.example", "www.streamtv.example", "gou.streamsite.example", "m.gou.streamsite.example",
            "passport.streamsite.example", "werewolf.streamsite.example", "forumm.streamsite.example", "wolfstatic.streamsite.example",
            "msgm.streamsite.example", "openapi.streamsite.example", "h5jigsawpuzzle.streamcdn.example", "goldenplaym.streamsite.example",
            "h5-builder.streamcdn.example", "mp.streamsite.example", "kefu.streamsite.example"};

    public static final String APP_RIGHT_BUTTON_JS = "javascript:appRightButtonClick()";

    /**
     * 判断host是否在配置白名单内
     */
    public static boolean isHostWhiteListed(String src) {
        try {
            // If parsing throws, cachedDomains stays null and the next call tries the store again.
            if (null == cachedDomains) {
                ConfigStore store = new ConfigStore();
                String config = store.getString(DOMAIN_LIST_KEY);
                cachedDomains = JSON.parseObject(config, DomainWhiteList.class);
                // Covers absent or unparsable config and JSON whose object lacks domainList;
                // either way the defaults become the cached list.
                if (null == cachedDomains || null == cachedDomains.domainList) {
                    cachedDomains = new DomainWhiteList();
                    cachedDomains.domainList = Arrays.asList(defaultDomains);
                }
            }
            URL url = new URL(src);
            String host = url.getHost();
            // Matching is exact string equality on the host alone: scheme, port and path are
            // ignored, and a subdomain of a listed host does not match.
            if (cachedDomains.domainList.contains(host)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
