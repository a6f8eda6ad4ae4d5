package com.evmeto.lib.okserver.download;

/**
 * Stand-in for the okserver download library's task record (not served): one queued download.
 */
public class DownloadInfo {
    public String taskKey;
    public String url;
    public String fileName;
    public String targetPath;
    public long downloadLength;
    public long totalLength;

    @Override
    public String toString() {
        return "DownloadInfo{" + taskKey + ", " + url + " -> " + targetPath + "}";
    }
}
