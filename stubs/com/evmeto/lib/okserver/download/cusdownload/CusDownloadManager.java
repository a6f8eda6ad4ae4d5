package com.evmeto.lib.okserver.download.cusdownload;

/**
 * Stand-in for the download-queue manager of the okserver download library (not served): one
 * queue per type, as QueueFactory creates them.
 */
public class CusDownloadManager {
    private final int type;

    public CusDownloadManager(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
