package com.evmeto.lib.okserver.download.cusdownload;

import com.evmeto.lib.okserver.download.DownloadInfo;
import com.evmeto.lib.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the download-queue manager of the okserver download library (not served): one
 * queue per type, as QueueFactory creates them. A task downloads its URL into the target folder on
 * its own thread and reports start, progress, finish or error to its listener.
 */
public class CusDownloadManager {
    private final int type;
    private String targetFolder;
    private final Map<String, DownloadInfo> tasks = new ConcurrentHashMap<>();

    public CusDownloadManager(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public DownloadInfo getDownloadInfo(String taskKey) {
        return tasks.get(taskKey);
    }

    public void removeTask(String taskKey, boolean deleteFile) {
        DownloadInfo info = tasks.remove(taskKey);
        if (info != null && deleteFile && info.targetPath != null) {
            new File(info.targetPath).delete();
        }
    }

    public void addTask(String fileName, String taskKey, String url, final DownloadListener listener) {
        final DownloadInfo info = new DownloadInfo();
        info.taskKey = taskKey;
        info.url = url;
        info.fileName = fileName;
        info.targetPath = new File(targetFolder, fileName).getAbsolutePath();
        tasks.put(taskKey, info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info, listener);
            }
        }, "okserver-" + taskKey).start();
    }

    private void download(DownloadInfo info, DownloadListener listener) {
        listener.onStart(info);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                listener.onError(info, "http " + connection.getResponseCode(), null);
                return;
            }
            info.totalLength = connection.getContentLengthLong();
            File target = new File(info.targetPath);
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    info.downloadLength += n;
                    listener.onProgress(info);
                }
            }
            listener.onFinish(info);
        } catch (Exception e) {
            listener.onError(info, e.getMessage(), e);
        }
    }
}
