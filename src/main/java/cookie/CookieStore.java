/*
 * Keeps two per-host views of the same cookies in static maps, one as CookieInternal models and
 * one as okhttp3 Cookie objects. Each save method stores the list it is given in its own map and
 * puts a converted copy in the other. The conversion carries name, value, expiry, domain, path and
 * the host-only and httpOnly flags. A later save for the same host replaces the lists in both
 * maps. The load methods never return null.
 */
package cookie;

import httpcore.CookieInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class CookieStore {

    /**
     * Keys are host strings exactly as callers pass them; lookups do no case folding and no
     * parent-domain matching.
     */
    public final static Map<String, List<Cookie>> okhttpCookies = new HashMap<>();

    public final static Map<String, List<CookieInternal>> cookieModels = new HashMap<>();

    public static void saveCookieModels(String host, List<CookieInternal> models) {
        // The caller's list itself is stored, not a copy, so later changes the caller makes to it
        // show up in later loads.
        cookieModels.put(host, models);
        List<Cookie> cookies = new ArrayList<>();
        Cookie.Builder builder;
        Cookie cookie;
        for (CookieInternal model : models) {
            builder = new Cookie.Builder()
                    .name(model.getName())
                    .value(model.getValue())
                    .expiresAt(model.getExpiresAt())
                    .domain(model.getDomain())
                    .path(model.getPath());
            // In okhttp's builder, hostOnlyDomain sets the domain again and also marks the cookie
            // host-only, so it overrides the plain domain set above.
            if (model.isHostOnly()) {
                builder.hostOnlyDomain(model.getDomain());
            }
            if (model.isHttpOnly()) {
                builder.httpOnly();
            }
            // okhttp's build requires name, value and domain. A model missing one of them throws
            // here, after cookieModels has already been updated for this host.
            cookie = builder.build();
            cookies.add(cookie);
        }

        okhttpCookies.put(host, cookies);
    }

    public static void saveCookies(String host, List<Cookie> cookies) {
        okhttpCookies.put(host, cookies);

        List<CookieInternal> models = new ArrayList<>();
        CookieInternal.Builder builder;
        CookieInternal model;
        for (Cookie cookie : cookies) {
            builder = new CookieInternal.Builder()
                    .name(cookie.name())
                    .value(cookie.value())
                    .expiresAt(cookie.expiresAt())
                    .domain(cookie.domain())
                    .path(cookie.path());
            if (cookie.hostOnly()) {
                builder.hostOnlyDomain(cookie.domain());
            }
            if (cookie.httpOnly()) {
                builder.httpOnly();
            }
            model = builder.build();
            models.add(model);
        }

        cookieModels.put(host, models);
    }

    /**
     * An unknown host gets a new empty list that is not stored, so adding to it changes nothing; a
     * known host gets the stored list itself.
     */
    public static List<CookieInternal> loadCookieModels(String host) {
        List<CookieInternal> models = cookieModels.get(host);
        if (models == null) {
            models = new ArrayList<>();
        }
        return models;
    }

    public static List<Cookie> loadCookies(String host) {
        List<Cookie> cookies = okhttpCookies.get(host);
        if (cookies == null) {
            cookies = new ArrayList<>();
        }
        return cookies;
    }
}
