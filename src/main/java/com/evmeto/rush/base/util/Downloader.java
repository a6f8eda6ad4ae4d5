/*
 * Downloads one URL to a file path and reports the outcome through a callback. The constructor
 * builds an OkHttp client with a 15 second connect timeout and a Retrofit instance rooted at the
 * URL's scheme and host. download() fetches the body on io and writes it on computation. It then
 * calls onSuccess or onFailure on the main thread.
 */
package com.evmeto.rush.base.util;

import com.evmeto.module.base.util.AppFileUtils;
import com.evmeto.rush.base.control.api.APIDouyu;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Downloader {
    private String filePath;
    private String url;
    /**
     * May be null; every report checks it before calling it.
     */
    private DownloadCallback callback;
    OkHttpClient client;
    private static final int connectTimeout = 15;
    private Retrofit retrofit;

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    public Downloader(String url, String filePath, DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
        this.filePath = filePath;
        this.url = url;
        client = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS).build();
        retrofit = new Retrofit.Builder().client(client).baseUrl(toBaseUrl(this.url))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    /**
     * Returns the protocol and domain part of the url, up to and including the first '/' after the domain.
     */
    public static String toBaseUrl(String originalUrl) {
        String url = originalUrl;
        String base = "";
        // Get protocol & domain
        int index = url.indexOf("://");
        if (index != -1) {
            // Get protocol
            base = url.substring(0, index + 3);
            // Remove protocol from url
            url = url.substring(index + 3);
        }
        // Find start of path
        index = url.indexOf("/");
        if (index != -1) {
            // Get domain
            url = url.substring(0, index + 1);
        }
        return base + url;
    }

    /**
     * Each call issues a new request; subscribeOn runs the fetch on io, and unsubscribeOn keeps
     * unsubscription on io as well.
     */
    public void download() {
        retrofit.create(APIDouyu.class).download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody body) {
                        return body.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream inputStream) {
                        // The write happens in doOnNext on a computation thread, before the switch
                        // to main, so onSuccess fires only after the whole stream is in the file.
                        torrentOrg(inputStream);
                    }

                    private void torrentOrg(InputStream inputStream) {
                        try {
                            AppFileUtils.writeStreamToFile(inputStream, new File(filePath));
                        } catch (IOException e) {
                            // Wrapping the IOException lets RxJava route it to the error
                            // subscriber, which turns a failed write into onFailure in the same
                            // way as a failed request.
                            throw new RuntimeException(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream inputStream) {
                        // The write has already consumed the stream, so only the success signal is
                        // passed on.
                        onDownloaded(inputStream);
                    }

                    private void onDownloaded(InputStream inputStream) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailed(throwable);
                    }

                    private void onFailed(Throwable throwable) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

}
