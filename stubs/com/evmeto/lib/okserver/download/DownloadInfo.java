package com.evmeto.lib.okserver.download;

/**
 * Stand-in for the okserver download library's task record (not served): one queued download,
 * its URL, target file and how far it got.
 */
public class DownloadInfo {
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private final String taskKey;
    private final String url;
    private final String fileName;
    private final String targetPath;
    private volatile int state = WAITING;
    private volatile long downloadLength;
    private volatile long totalLength;

    public DownloadInfo(String taskKey, String url, String fileName, String targetPath) {
        this.taskKey = taskKey;
        this.url = url;
        this.fileName = fileName;
        this.targetPath = targetPath;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" + taskKey + ", " + url + ", state=" + state + ", " + downloadLength + "/" + totalLength + "}";
    }
}
