/*
 * Allows a URL only when it uses https and its host is in a whitelist. The whitelist is read once
 * from the KVStore namespace WebConstants.H5_TYPE under DOMAIN_WHITE_LIST_KEY as a JSON string
 * array and cached in a static field. Defaults are used when nothing is stored or the parsed list
 * is empty. Once cached, the list is returned without rereading the store.
 */
package app.webview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import app.util.KVStore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class JsDomainWhiteList {

    public static final String[] DEFAULT_DOMAINS = new String[]{
            "m.streamsite.example", "vmobile.streamsite.example", "www.streamsite.example", "capi.streamcdn.example",
            "apiv2.streamcdn.example", "www.streamtv.example", "gou.streamsite.example", "m.gou.streamsite.example",
            "passport.streamsite.example", "werewolf.streamsite.example", "forumm.streamsite.example", "wolfstatic.streamsite.example",
            "msgm.streamsite.example", "openapi.streamsite.example", "h5jigsawpuzzle.streamcdn.example", "goldenplaym.streamsite.example",
            "h5-builder.streamcdn.example", "mp.streamsite.example", "kefu.streamsite.example"};

    public static List<String> cachedWhiteList;

    public static boolean isUrlAllowed(String url){
        try {
            URL parseUrl = new URL(url);
            String host = parseUrl.getHost();
            List<String> whiteList = getWhiteList();
            return "https".equalsIgnoreCase(parseUrl.getProtocol()) && whiteList.contains(host);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<String> getWhiteList(){
        // Once set, this list is returned as is; later store updates are not seen.
        if(cachedWhiteList != null){
            return cachedWhiteList;
        }
        KVStore store = KVStore.create(WebConstants.H5_TYPE);
        String whiteListStr = store.getStringValue(WebConstants.DOMAIN_WHITE_LIST_KEY);
        if(!TextUtils.isEmpty(whiteListStr)){
            // A fastjson parse exception is not caught here or by the MalformedURLException
            // handler in isUrlAllowed, and it leaves the cache null.
            cachedWhiteList = JSON.parseArray(whiteListStr, String.class);
        }
        // An empty stored array also falls back to the defaults, so a stored value cannot shrink
        // the list to zero hosts.
        if(cachedWhiteList == null || cachedWhiteList.isEmpty()){
            cachedWhiteList = Arrays.asList(DEFAULT_DOMAINS);
        }

        return cachedWhiteList;
    }
}
