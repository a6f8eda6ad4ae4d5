/*
 * Supplies OkHttp with cookies for each request. It returns the cookies stored for the URL's host
 * that also match the URL. It then appends acf_uid carrying the channel and acf_did carrying the
 * user token, but only when a param provider is set and that value is non-empty. Response cookies
 * are saved under the host exactly as received.
 */
package cookiejar;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cookie.CookieStore;
import app.config.NetInitializer;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/*
 * 基于 {@link cookie.CookieStore} 读写 Cookie 的 CookieJar，请求时额外附加 acf_uid、acf_did 两个 Cookie
 */
public final class AppCookieJar implements CookieJar {

    /**
     * Both methods synchronize on this jar, so a load and a save on the same instance never
     * interleave.
     */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();//实例化一个存放Cookie对象的List集合
        List<Cookie> sPcookies = CookieStore.loadCookies(url.host());//根据host加载已保存的Cookie

        for (Cookie cookie : sPcookies) {
            // Cookie.matches checks domain, path and the secure flag, so a cookie stored under
            // this host but scoped to another path is left out.
            if (cookie.matches(url)) {
                // 满足一个对url友好的Cookie集合
                list.add(cookie);
            }
        }
        String channel = null;
        String uid = null;
        if (NetInitializer.paramProvider != null) {
            channel = NetInitializer.paramProvider.getChannel();
            uid = NetInitializer.paramProvider.getUserToken();
        }
        // The two extra cookies are built anew on every call and never stored. They are added
        // after the stored ones, so a stored cookie with the same name is sent as well.
        if (!TextUtils.isEmpty(channel)) {
            Cookie cookie = new Cookie.Builder()
                    .domain(url.host())
                    .name("acf_uid")
                    .value(channel)
                    .build();
            list.add(cookie);
        }
        if (!TextUtils.isEmpty(uid)) {
            Cookie cookie = new Cookie.Builder()
                    .domain(url.host())
                    .name("acf_did")
                    .value(uid)
                    .build();
            list.add(cookie);
        }
        return list;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        CookieStore.saveCookies(url.host(), cookies);
    }
}
