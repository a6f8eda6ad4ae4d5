/*
 * Decides whether a URL may use the JavaScript interface: it needs the https scheme and a host
 * found exactly in the domain list. The list is read once from the "H5" DYKV store under
 * js_white_domain_list as a JSON array. A built-in default is used when that value is empty or
 * parses to no entries. The result is cached in a static field for the rest of the process.
 */
package tv.douyu.lib.ui.webview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.utils.DYKV;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class JsInterfaceChecker {
    private static List<String> domainWhiteList;
    private static final String[] DEFAULT_DOMAINS = {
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

    public static boolean isUrlInWhiteList(String url) {
        try {
            URL parsed = new URL(url);
            String domain = parsed.getHost();

            return "https".equalsIgnoreCase(parsed.getProtocol()) && getWhiteList().contains(domain);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static List<String> getWhiteList() {
        // Once a list is cached, later changes to the stored value are not seen here.
        if (domainWhiteList != null) return domainWhiteList;
        final String jsonString = DYKV.getInstance("H5").getString("js_white_domain_list");
        if (!TextUtils.isEmpty(jsonString)) {
            domainWhiteList = JSONObject.parseArray(jsonString, String.class);
            if (domainWhiteList != null && !domainWhiteList.isEmpty()) {
                return domainWhiteList;
            }
        }
        // Arrays.asList gives a fixed-size list, so calling add or remove on the returned list
        // throws.
        domainWhiteList = Arrays.asList(DEFAULT_DOMAINS);
        return domainWhiteList;
    }
}
