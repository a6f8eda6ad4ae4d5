/*
 * OkHttp cookie jar that keeps cookies per host in CookieStore and, on each request, appends
 * acf_uid and acf_did cookies taken from the runtime data provider.
 */
package com.evmeto.sdk.net.cookie;

import android.text.TextUtils;

import com.evmeto.sdk.net.NetInitHelper;
import cookie.CookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Stores and loads cookies per host through CookieStore. Methods are synchronized on this jar
 * instance.
 */
public final class SimpleCookieJar implements CookieJar {

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        CookieStore.saveCookies(url.host(), cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        // Only stored cookies whose domain, path and secure rules match this URL are sent.
        for (Cookie cookie : CookieStore.loadCookies(url.host())) {
            if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }

        // Before the provider is set, both values are null and no id cookies are added.
        String acf_uid = NetInitHelper.runtimeDataProvider != null ? NetInitHelper.runtimeDataProvider.getUserId() : null;
        String acf_did = NetInitHelper.runtimeDataProvider != null ? NetInitHelper.runtimeDataProvider.getUuid() : null;

        if (!TextUtils.isEmpty(acf_uid)) {
            // Built fresh for each request and never stored; if the store also holds a cookie with
            // this name, both are sent.
            Cookie userId = new Cookie.Builder().domain(url.host()).name("acf_uid").value(acf_uid).build();
            cookies.add(userId);
        }
        if (!TextUtils.isEmpty(acf_did)) {
            Cookie deviceId = new Cookie.Builder().domain(url.host()).name("acf_did").value(acf_did).build();
            cookies.add(deviceId);
        }

        return cookies;
    }
}
