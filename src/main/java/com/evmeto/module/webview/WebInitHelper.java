/*
 * Fetches the H5 domain whitelist from the server and stores the raw response string in the web
 * preferences, where WebUtils.isInDomainWhiteList reads it. The callback fires on success, on
 * error, or at once on any later call.
 */
package com.evmeto.module.webview;

import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

public class WebInitHelper {

    /**
     * Set before the request completes, so a second init during the request calls back at once,
     * before the list is saved.
     */
    private static boolean initStarted = false;

    public static void init(final OnInitCallback callback) {
        if (initStarted) {
            callback.onInitFinished();
            return;
        }
        initStarted = true;
        ServiceGenerator.create(ApiWeb.class).getDomainWhiteList(DYHostAPI.videoApiHost)
                .subscribe(new APISubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The response is cast to String and stored as is; parsing happens only
                        // when the list is read.
                        saveDomainList((String) o);
                    }

                    public void saveDomainList(String domainList) {
                        WebSpHelper spHelper = new WebSpHelper();
                        spHelper.putString(WebSpHelper.domainListKey, domainList);
                        callback.onInitFinished();
                    }

                    @Override
                    protected void handleError(int code, String message, Throwable e) {
                        callback.onInitFinished();
                    }
                });
    }

    public interface OnInitCallback {
        void onInitFinished();
    }
}
