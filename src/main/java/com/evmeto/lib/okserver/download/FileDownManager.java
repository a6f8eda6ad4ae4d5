/*
 * Process-wide singleton that starts file downloads with HttpUtils' shared OkHttp client and keeps
 * each Call in a map keyed by URL so it can be cancelled later. The Handler it builds on the main
 * looper is the delivery channel FileCallBack uses to reach the UI thread.
 */
package com.evmeto.lib.okserver.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Request;

public class FileDownManager {
    public static FileDownManager mInstance;
    public Handler mDelivery;
    /**
     * Holds the last call started for each URL, so a second download of the same URL replaces the
     * first entry and cancelCall then reaches only the newer call.
     */
    public ConcurrentHashMap<String, Call> downCalls;

    public FileDownManager() {
        downCalls = new ConcurrentHashMap<>();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static FileDownManager getInstance() {
        if (mInstance == null) {
            synchronized (FileDownManager.class) {
                if (mInstance == null) {
                    mInstance = new FileDownManager();
                }
            }
        }
        return mInstance;
    }

    public void callSimple(String url, FileCallBack callBack) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = HttpUtils.getOkHttpClient().newCall(request);
        if (callBack != null) {
            callBack.onBefore(request);
            call.enqueue(callBack);
        }
        // The call is stored even when callBack is null, although in that case it is never
        // enqueued.
        downCalls.put(url, call);
    }

    public void cancelCall(String url) {
        Call call = downCalls.get(url);
        if (call != null) {
            call.cancel();
        }
        // The entry is removed whether or not a call was found, so an unknown URL is a no-op.
        downCalls.remove(url);
    }

    public Handler getDelivery() {
        return mDelivery;
    }
}
