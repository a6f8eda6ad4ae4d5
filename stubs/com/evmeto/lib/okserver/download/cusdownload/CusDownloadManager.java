package com.evmeto.lib.okserver.download.cusdownload;

import android.os.Handler;
import android.os.Looper;

import com.evmeto.lib.okserver.download.DownloadInfo;
import com.evmeto.lib.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the download-queue manager of the okserver download library (not served): one
 * queue per type, as QueueFactory creates them. Tasks download one at a time into the target
 * folder over OkHttp; the listener hears start, progress, finish or error on the main thread.
 */
public class CusDownloadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final int type;
    private final Map<String, DownloadInfo> tasks = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String targetFolder;

    public CusDownloadManager(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public DownloadInfo getDownloadInfo(String taskKey) {
        return tasks.get(taskKey);
    }

    public void removeTask(String taskKey, boolean deleteFile) {
        DownloadInfo info = tasks.remove(taskKey);
        if (info != null && deleteFile) {
            new File(info.getTargetPath()).delete();
        }
    }

    public void addTask(String fileName, String taskKey, String url, final DownloadListener listener) {
        final DownloadInfo info = new DownloadInfo(taskKey, url, fileName, new File(targetFolder, fileName).getPath());
        tasks.put(taskKey, info);
        executor.execute(() -> download(info, listener));
    }

    private void download(final DownloadInfo info, final DownloadListener listener) {
        info.setState(DownloadInfo.DOWNLOADING);
        post(() -> listener.onStart(info));
        File target = new File(info.getTargetPath());
        try (Response response = CLIENT.newCall(new Request.Builder().url(info.getUrl()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            target.getParentFile().mkdirs();
            info.setTotalLength(response.body().contentLength());
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    info.setDownloadLength(info.getDownloadLength() + n);
                }
            }
            post(() -> listener.onProgress(info));
            info.setState(DownloadInfo.FINISH);
            post(() -> listener.onFinish(info));
        } catch (final Exception e) {
            info.setState(DownloadInfo.ERROR);
            post(() -> listener.onError(info, e.getMessage(), e));
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
