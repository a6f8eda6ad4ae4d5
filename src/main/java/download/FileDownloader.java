/*
 * Downloads a URL to a file in the app's download directory on a one-thread background executor
 * and reports progress, completion or failure to a listener on the main thread. `download` queues
 * a task that stores its listener in the shared `listener` field, streams the response body to
 * disk and calls the notify methods. Those methods read `listener` when called and post to the
 * main-thread handler. The handler drops the callback if the listener was garbage-collected or
 * `cancel` was called. Once canceled, the instance accepts no new downloads.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import app.util.FileUtil;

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

public class FileDownloader implements Downloader {
    /**
     * Set by both `notifyFinished` and `notifyError` and never reset, so it turns true after the
     * first download ends either way.
     */
    public boolean done = false;
    public boolean canceled = false;
    public OkHttpClient client = new OkHttpClient();
    /**
     * One thread, so queued downloads run strictly one after another and the `listener` field
     * always belongs to the task now running.
     */
    public ExecutorService executor;

    /**
     * Held weakly so a pending download does not keep the listener (often a screen) alive; notify
     * methods get null and skip the callback once it is collected.
     */
    public WeakReference<DownloadListener2> listener;
    public Handler handler = new Handler(Looper.getMainLooper());

    public FileDownloader() {
        this.executor = Executors.newFixedThreadPool(1);
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void download(final String url, DownloadListener2 listener) {
        // A null URL or listener, or an already canceled downloader, is ignored silently with no
        // callback; this also avoids submitting to the executor that `cancel` shut down.
        if (url == null || listener == null || canceled) {
            return;
        }
        final WeakReference<DownloadListener2> listenerRef = new WeakReference<>(listener);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Assigned inside the task rather than in `download`, so a later queued call
                // cannot replace the listener of the download that is running.
                FileDownloader.this.listener = listenerRef;
                BufferedOutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    Request request = new Request.Builder()
                            .url(url)
                            .build();

                    Response response = client.newCall(request).execute();
                    // A cancel that arrives while the request is in flight goes through
                    // `notifyError`, whose posted callback then sees `canceled` and stays silent.
                    if (!response.isSuccessful() || canceled) {
                        notifyError(new IllegalStateException("responseCode is：" + response.code()));
                        return;
                    }

                    ResponseBody body = response.body();
                    if (body == null) {
                        notifyError(new IllegalStateException("responseBody is null"));
                        return;
                    }

                    long total = body.contentLength();
                    inputStream = body.byteStream();

                    byte[] buff = new byte[2048];
                    int len = 0;
                    int count = 0;
                    float progress = 0;
                    float lastProgress = 0;

                    File dir = FileUtil.getDownloadDir();
                    if (!dir.exists()) {
                        boolean success = dir.mkdirs();
                        if (!success) {
                            notifyError(new IllegalStateException("create parent dir error"));
                            return;
                        }
                    }

                    // The file name is everything after the last slash, e.g. "a/b/app.apk" becomes
                    // "app.apk"; an existing file with that name is overwritten.
                    String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                    File file = new File(dir, fileName);
                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    // Checking `canceled` after each 2048-byte read lets `cancel` stop a download
                    // between chunks.
                    while ((len = inputStream.read(buff)) != -1 && !canceled) {
                        outputStream.write(buff, 0, len);
                        count += len;
                        progress = count * 1.0f / total;
                        // Throttles callbacks to steps of more than one percent: with total
                        // 1000000, four reads give 0.008192 (skipped) and the fifth gives 0.01024,
                        // which is reported and becomes the new baseline.
                        if (progress - lastProgress > 0.01d) {
                            notifyProgress(progress);
                            lastProgress = progress;
                        }
                    }
                    outputStream.flush();
                    // This also runs after a cancel breaks the loop, but the posted callback is
                    // suppressed because `canceled` is true.
                    notifyFinished(file);
                } catch (Exception e) {
                    notifyError(e);
                } finally {
                    // Both streams are closed on every exit path, including the early returns
                    // above; close failures are only printed.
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

    private void notifyProgress(final float progress) {
        // Captured before posting so the runnable keeps the reference current at notify time, even
        // if `listener` changes before it runs.
        final WeakReference<DownloadListener2> localRef = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                final DownloadListener2 localListener = localRef.get();
                // Re-checked on the main thread, so a cancel issued after posting but before
                // delivery still suppresses the callback.
                if (localListener != null && !canceled) {
                    localListener.onProgress(progress);
                }
            }
        });
    }

    private void notifyFinished(final File file) {
        done = true;
        final WeakReference<DownloadListener2> localRef = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                final DownloadListener2 localListener = localRef.get();
                if (localListener != null && !canceled) {
                    localListener.onFinished(file);
                }
            }
        });
    }

    private void notifyError(final Exception e) {
        done = true;
        final WeakReference<DownloadListener2> localRef = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                final DownloadListener2 localListener = localRef.get();
                if (localListener != null && !canceled) {
                    localListener.onError(e);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Does not interrupt a running task; `shutdown` lets it finish its current read, after
        // which the loop sees the flag, while already queued tasks still run and report nothing.
        canceled = true;
        if (executor != null) {
            executor.shutdown();
        }
    }
}
