/*
 * Downloads a file named by the page's params into the app's private kc_app_w_d directory and
 * reports progress as downloadChange broadcasts. run parses the params, derives the file name,
 * rejects names whose canonical path leaves that directory, then drives a Downloader with retries
 * and finishes with one callback carrying the outcome. startDownload runs it on the shared thread
 * pool.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import app.protocol.AppEnv;

import org.json.JSONObject;

final class DownloadTask implements Runnable {
    private final WebJsBridge host;
    private final String params;
    private final String action;
    private final String sessionId;
    private final int callbackId;

    DownloadTask(WebJsBridge host, String params, String action, String sessionId, int callbackId) {
        this.host = host;
        this.params = params;
        this.action = action;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        String path = null;
        String url = null;
        String packagename = null;
        String extStr = null;
        String name = null;
        try {
            JSONObject jsonParams = new JSONObject(params);
            // A missing or non-numeric categoryId throws here before url is read, so url stays
            // null and the url check below returns.
            Integer.valueOf(jsonParams.optString("categoryId")).intValue();
            url = jsonParams.optString("url");
            packagename = jsonParams.optString("pkgName");
            jsonParams.optString("channel_id");
            extStr = jsonParams.optString("extStr");
            name = jsonParams.optString("showname");
        } catch (Exception e) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "invoke " + action + " exception: " + e.getMessage());
        }
        // Check url
        if (url == null) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "err_msg_err_params");
            return;
        }
        // With no extStr the page's showname is replaced by a generated name; pkgName "a.b" at
        // 1234567 ms gives "w_d_a.b_1234.apk".
        if (TextUtils.isEmpty(extStr)) {
            name = "w_d_" + packagename + "_" + System.currentTimeMillis() / 1000 + ".apk";
        }
        // Download to app's private file directory with sub path "kc_app_w_d"
        path = AppEnv.getContext().getFilesDir() + File.separator + "kc_app_w_d" + File.separator + name;
        // Comparing canonical paths catches names such as "../x" that resolve outside the
        // directory.
        if (!isInsideDir(new File(AppEnv.getContext().getFilesDir(), "kc_app_w_d"), new File(path))) {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "err_msg_err_params");
            return;
        }

        // Create downloader & setup params
        int rc = -1;
        Downloader downloader = new DownloaderImpl(AppEnv.getContext(), DeviceInfo.getSdkVersion());
        downloader.setPath(path);
        downloader.setName(name);

        // start download process, retrying while the downloader reports -7
        final String pkg = packagename;
        final String filePath = path;
        // The do-while tests limit-- > 0 after each -7 result, so there are at most 11 start
        // attempts with a 500 ms pause between them.
        int limit = 10;
        do {
            rc = downloader.start(AppEnv.getContext(), url, new Downloader.ProgressListener() {
                @Override
                public void onStart(long setSize) {
                    // Broadcast states are 1 at start, 2 for each progress step and 3 on finish,
                    // where progress is always reported as 100.
                    WebJsBridge.notifyDownload(host, pkg, 1, 0, setSize, filePath);
                }

                @Override
                public void onProgress(long totalSize, long progress) {
                    WebJsBridge.notifyDownload(host, pkg, 2, progress, totalSize, filePath);
                }

                @Override
                public void onFinish(long totalSize) {
                    WebJsBridge.notifyDownload(host, pkg, 3, 100, totalSize, filePath);
                }
            });

            if (rc != -7) {
                break;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException iex) {
                iex.printStackTrace();
            }
        } while (limit-- > 0);

        // Only rc 0 counts as success; any other code, including a final -7, goes back in the
        // error text.
        if (rc == 0) {
            WebJsBridge.sendCallbackOf(host, sessionId, callbackId, 0);
        } else {
            WebJsBridge.sendErrorOf(host, sessionId, callbackId, "Download Failed:" + rc);
        }
    }

    /**
     * The separator appended to the base keeps a sibling such as kc_app_w_d2 from passing the
     * prefix test; an IOException from canonicalisation counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
