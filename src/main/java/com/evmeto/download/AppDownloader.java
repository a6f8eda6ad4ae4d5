package com.evmeto.download;

import androidx.annotation.UiThread;

/**
 * Every method is marked for the main thread, so implementations may rely on that.
 */
@UiThread
public interface AppDownloader {

    /**
     * must called at main thread
     *
     * @param url
     * @param listener
     */
    void download(String url, DownloadListener listener);

    /**
     * must called at main thread
     *
     * @return
     */
    boolean isFinished();

    /**
     * must called at main thread
     */
    void cancel();

}
