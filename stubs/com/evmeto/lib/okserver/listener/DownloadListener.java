package com.evmeto.lib.okserver.listener;

import com.evmeto.lib.okserver.download.DownloadInfo;

/**
 * Stand-in for the okserver download library's task listener (not served); called on the main
 * thread.
 */
public abstract class DownloadListener {
    public void onStart(DownloadInfo downloadInfo) {
    }

    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
