/*
 * Abstract OkHttp callback that writes a download's body into a file in the folder and under the
 * name given at construction. OkHttp calls onFailure or onResponse on its own thread, and every
 * result is handed to the main thread through FileDownManager's delivery handler. The order is
 * onBefore when the call is enqueued, then any number of inProgress calls, then exactly one of
 * onSuccess or onFailed. Subclasses must supply onSuccess and onFailed and may override onBefore
 * and inProgress.
 */
package com.evmeto.lib.okserver.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.logger.AppLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class FileCallBack implements Callback {

    /**
     * 目标文件存储的文件夹路径
     */
    public String destFileDir;
    /**
     * 目标文件存储的文件名
     */
    public String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * UI线程
     */
    public abstract void onSuccess(File file);

    /**
     * UI线程
     */
    public abstract void onFailed(Call call, Exception e);


    /**
     * 请求入队前调用
     */
    public void onBefore(Request request) {
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        FileDownManager.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                onFailed(call, e);
            }
        });
    }

    @Override
    public void onResponse(final Call call, Response response) throws IOException {
        // Any status from 400 to 599 is reported as a failure and no file is written, while every
        // other status, 3xx included, goes on to be saved.
        if (response.code() >= 400 && response.code() <= 599) {
            FileDownManager.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    onFailed(call, new Exception("服务器返回失败"));
                }
            });

            return;
        }
        try {
            final File file = saveFile(response);
            FileDownManager.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(file);
                }
            });
        } catch (IOException e1) {
            // A failed write goes through onFailure so that onFailed also runs on the main thread.
            onFailure(call, e1);
        }

    }


    /**
     * Streams the body to disk in 2048-byte chunks and posts one progress value after each chunk,
     * so a 4096-byte body reports 0.5 and then 1.0.
     */
    public File saveFile(Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            AppLog.logErrorDefault("" + total);
            long sum = 0;

            File dir = new File(destFileDir);
            // Creates any missing parent folders first, because FileOutputStream fails on a path
            // whose folder does not exist.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // The running total is copied into a final local because the posted Runnable runs
                // later and can only capture effectively final values.
                final long finalSum = sum;
                FileDownManager.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum * 1.0f / total);
                    }
                });
            }
            fos.flush();
            return file;
        } finally {
            // Errors while closing are swallowed, so the returned file or the exception from the
            // try block stays the outcome.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }

    public void inProgress(float progress) {
    }
}
