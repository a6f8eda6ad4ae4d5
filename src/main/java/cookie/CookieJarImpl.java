/*
 * Bridges an HTTP client's cookie hooks to the static CookieStore, keyed only by request host.
 * Saving replaces that host's whole cookie list. Loading keeps the stored cookies that match the
 * URL, then adds up to two extra cookies built from NetInitializer.paramProvider values that are
 * non-empty.
 */
package cookie;

import android.text.TextUtils;

import httpcore.CookieInternal;
import httpcore.CookieJarInternal;
import httpcore.HttpUrl2;

import java.util.ArrayList;
import java.util.List;

import app.config.NetInitializer;

public final class CookieJarImpl implements CookieJarInternal {

    @Override
    public synchronized void saveFromResponse(HttpUrl2 url, List<CookieInternal> cookies) {
        // The list is stored under the host alone, so cookies saved for another path on the same
        // host replace the earlier ones.
        CookieStore.saveCookieModels(url.getHost(), cookies);
    }

    @Override
    public synchronized List<CookieInternal> loadForRequest(HttpUrl2 url) {
        // A fresh list is built so that the added channel and token cookies never enter the stored
        // list.
        List<CookieInternal> cookies = new ArrayList<>();
        List<CookieInternal> currentCookies = CookieStore.loadCookieModels(url.getHost());
        for (CookieInternal cookie : currentCookies) {
            if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }

        String channel = null;
        String userToken = null;
        if (NetInitializer.paramProvider != null) {
            channel = NetInitializer.paramProvider.getChannel();
        }

        if (NetInitializer.paramProvider != null) {
            userToken = NetInitializer.paramProvider.getUserToken();
        }

        // Null or empty values add nothing; for example, channel "" and token "t1" add only an
        // acf_did cookie with value t1 for the request host.
        if (!TextUtils.isEmpty(channel)) {
            cookies.add(new CookieInternal.Builder().domain(url.getHost()).name("acf_uid").value(channel).build());
        }
        if (!TextUtils.isEmpty(userToken)) {
            cookies.add(new CookieInternal.Builder().domain(url.getHost()).name("acf_did").value(userToken).build());
        }

        return cookies;
    }
}
