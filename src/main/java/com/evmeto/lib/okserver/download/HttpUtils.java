/*
 * Static helpers for the download code: a lazily built shared OkHttp client, file deletion,
 * free-space lookup and working out a download's file name. The client's configuration depends on
 * QueueFactory.debugMode, which is read only when the client is first built, so QueueFactory.init
 * has to run before the first request.
 */
package com.evmeto.lib.okserver.download;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.logger.AppLog;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpUtils {

    public static OkHttpClient client;

    public static OkHttpClient getOkHttpClient() {
        // Built once and reused; both branches use 10 s connect, 15 s read and 15 s write
        // timeouts, and the debug branch also installs SSLSocketClient's socket factory and
        // hostname verifier.
        if (client == null) {
            if (QueueFactory.debugMode) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS) //设置连接超时时间
                        .readTimeout(15, TimeUnit.SECONDS)//设置读取超时时间
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .sslSocketFactory(SSLSocketClient.getSslSocketFactory())
                        .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                        .build();
            } else {
                client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS) //设置连接超时时间
                        .readTimeout(15, TimeUnit.SECONDS)//设置读取超时时间
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .build();
            }

        }
        return client;
    }

    //删除文件
    public static boolean deleteFile(String webUrl) {
        // An empty path and a path that does not exist both count as already deleted and return
        // true, an existing regular file returns the result of delete, and an existing directory
        // falls through to false.
        if (TextUtils.isEmpty(webUrl)) {
            return true;
        }
        File file = new File(webUrl);
        if (file.exists()) {
            if (file.isFile()) {
                boolean canDelete = file.delete();
                AppLog.logErrorDefault("deleteFile:" + canDelete + " path:" + webUrl);

                return canDelete;
            }
        } else {
            return true;
        }
        return false;

    }

    //可用空间大小
    public static long getAvailableSize(String webUrl) {
        long blockSize = 0;
        long availableBlocks = 0;
        // An empty or missing path gives 0, otherwise the result is block size times free blocks,
        // so 4096-byte blocks with 1000 free give 4,096,000 bytes.
        if (TextUtils.isEmpty(webUrl)) {
            return 0;
        }
        File file = new File(webUrl);
        if (!file.exists()) {
            return 0;
        }
        StatFs statFs = new StatFs(webUrl);
        statFs.restat(webUrl);
        blockSize = statFs.getBlockSize();
        availableBlocks = statFs.getAvailableBlocks();
        return blockSize * availableBlocks;

    }

    /**
     * Tries the Content-Disposition header first, then the last URL segment, and falls back to
     * "nofilename" when both are empty, for example for a URL ending in a slash.
     */
    public static String getNetFileName(Response response, String url) {
        String filename = getHeaderFileName(response);
        if (TextUtils.isEmpty(filename)) {
            filename = getUrlFileName(url);
        }
        if (TextUtils.isEmpty(filename)) {
            filename = "nofilename";
        }
        return filename;
    }

    public static String getHeaderFileName(Response response) {
        String dispositionHeader = response.header("Content-Disposition");
        String filename = null;
        if (dispositionHeader != null) {
            int start = dispositionHeader.indexOf("filename=");
            if (start != -1) {
                start += 9;
                // Keeps everything after "filename=" up to the end of the header and removes all
                // double quotes, so attachment; filename="a.apk" gives a.apk.
                filename = dispositionHeader.substring(start, dispositionHeader.length()).replaceAll("\"", "");
            }
        }
        return filename;
    }

    public static String getUrlFileName(String url) {
        String filename = "defualt";
        try {
            int queryindexi = url.lastIndexOf('?');
            if (queryindexi > 1) {
                filename = url.substring(url.lastIndexOf('/') + 1, queryindexi);
            } else {
                filename = url.substring(url.lastIndexOf('/') + 1);
            }
        } catch (Exception e) {
        }

        return filename;
    }


}
