/*
 * Downloads a URL on one background thread into the download directory and reports progress,
 * completion or error on the main thread. download() submits a task that runs the call
 * synchronously, streams the body to a file and posts listener callbacks through a main-looper
 * Handler. The cancelled flag is shared by the caller, the worker and each posted callback: it
 * blocks new downloads, ends the copy loop and silences any callback not yet delivered. finished
 * becomes true once an error or completion is reported.
 */
package com.evmeto.download;

import android.os.Handler;
import android.os.Looper;

import com.evmeto.lib.utils.DYFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于OkHttp的下载实现，回调在主线程执行
 */
public class AppOkHttpDownloader implements AppDownloader {

    /**
     * Replaced on each download, so a callback posted for an earlier task is delivered to the
     * latest listener.
     */
    private WeakReference<DownloadListener> listenerRef;
    private boolean finished = false;
    private boolean cancelled = false;
    private OkHttpClient client;
    private ExecutorService executor;
    private Handler handler;

    public AppOkHttpDownloader() {
        this.client = new OkHttpClient();
        // A single thread, so submitted downloads run one after another.
        this.executor = Executors.newFixedThreadPool(1);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void download(final String url, final DownloadListener listener) {
        // After cancel() new requests are ignored, which also avoids submitting to the shut-down
        // executor.
        if (url == null || listener == null || cancelled) {
            return;
        }

        listenerRef = new WeakReference<DownloadListener>(listener);

        executor.submit(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                BufferedOutputStream outputStream = null;

                try {
                    Request request = new Request.Builder()
                            .url(url)
                            .build();

                    Response response = client.newCall(request).execute();
                    // A response that arrives after cancel() still reports an error, but the
                    // posted callback sees cancelled and stays silent.
                    if (!response.isSuccessful() || cancelled) {
                        notifyError(new IllegalStateException("responseCode is：" + response.code()));
                        return;
                    }

                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        notifyError(new IllegalStateException("responseBody is null"));
                        return;
                    }

                    // 获取文件长度
                    final long responseLength = responseBody.contentLength();
                    inputStream = responseBody.byteStream();
                    byte[] buffer = new byte[2048];
                    int length;
                    int readSize = 0;
                    float progress;
                    float lastProgress = 0;

                    // 创建存储目录
                    File dir = DYFileUtils.getDownloadDir();
                    final File saveFile;
                    if (!dir.exists()) {
                        boolean ret = dir.mkdirs();
                        if (!ret) {
                            notifyError(new IllegalStateException("create parent dir error"));
                            return;
                        }
                    }

                    String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                    saveFile = new File(dir, fileName);

                    outputStream = new BufferedOutputStream(new FileOutputStream(saveFile));

                    // cancelled is checked after each read, so cancelling stops the copy after the
                    // current chunk; completion is then still posted but suppressed by the
                    // cancelled check.
                    while ((length = inputStream.read(buffer)) != -1 && !cancelled) {
                        outputStream.write(buffer, 0, length);
                        readSize += length;

                        // Fraction of contentLength read so far; with a 100000-byte body, 2048
                        // bytes read gives 0.02048, above the 0.01 step, so progress is posted
                        // about once per percent rather than once per chunk.
                        progress = readSize * 1.0f / responseLength;
                        if (progress - lastProgress > 0.01) {
                            notifyProgress(progress);

                            lastProgress = progress;
                        }
                    }

                    outputStream.flush();

                    // 下载完成了
                    notifyComplete(saveFile);

                } catch (Exception e) {

                    notifyError(e);

                } finally {

                    // Both streams are closed whether the copy succeeded, failed or returned
                    // early; close failures are only printed.
                    if (inputStream != null) {

                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (outputStream != null) {

                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * Marks the download finished on the worker thread, then delivers the error on the main thread
     * unless the listener was collected or the download was cancelled.
     */
    private void notifyError(final Exception e) {
        finished = true;

        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = listenerRef.get();
                if (listener != null && !cancelled) {
                    listener.onError(e);
                }
            }
        });
    }

    private void notifyComplete(final File file) {
        finished = true;

        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = listenerRef.get();
                if (listener != null && !cancelled) {
                    listener.onComplete(file);
                }
            }
        });
    }

    /**
     * Unlike the other notifiers it leaves finished untouched, since progress is not an end state.
     */
    private void notifyProgress(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = listenerRef.get();
                if (listener != null && !cancelled) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void cancel() {
        // Shutdown lets a running task go on; the flag is what stops the copy loop and hides later
        // callbacks.
        cancelled = true;

        if (executor != null) {
            executor.shutdown();
        }
    }
}
