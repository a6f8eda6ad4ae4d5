package app.update;

import java.io.File;

import app.util.FileUtil;
import download.DownloadListener2;
import download.FileDownloader;

/**
 * Fetches a release's APK in the background (for silent updates) into the download folder, where the update
 * check finds it next time. Pausing drops the running download; resuming starts it again.
 */
public class ApkCache implements DownloadListener2 {
    private static ApkCache instance;

    private FileDownloader downloader;
    private String downloadingUrl;
    private String pausedUrl;

    public static synchronized ApkCache getInstance() {
        if (instance == null) {
            instance = new ApkCache();
        }
        return instance;
    }

    private static File fileFor(String url) {
        return new File(FileUtil.getDownloadDir(), url.substring(url.lastIndexOf("/") + 1));
    }

    public boolean isCached(String url) {
        return url != null && !url.equals(downloadingUrl) && !url.equals(pausedUrl) && fileFor(url).isFile();
    }

    public String getCachedPath(String url) {
        return isCached(url) ? fileFor(url).getAbsolutePath() : null;
    }

    public void remove(String url, boolean deleteFile) {
        if (url.equals(downloadingUrl)) {
            downloader.cancel();
            downloadingUrl = null;
        }
        if (deleteFile) {
            FileUtil.deleteFile(fileFor(url).getAbsolutePath());
        }
    }

    public void download(String url) {
        if (url == null || url.equals(downloadingUrl)) {
            return;
        }
        if (downloader != null) {
            downloader.cancel();
        }
        pausedUrl = null;
        downloadingUrl = url;
        downloader = new FileDownloader();
        downloader.download(url, this);
    }

    public void pause() {
        if (downloadingUrl != null) {
            pausedUrl = downloadingUrl;
            downloader.cancel();
            downloadingUrl = null;
        }
    }

    public void resume() {
        if (pausedUrl != null) {
            download(pausedUrl);
        }
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onFinished(File file) {
        downloadingUrl = null;
    }

    @Override
    public void onError(Throwable throwable) {
        if (downloadingUrl != null) {
            FileUtil.deleteFile(fileFor(downloadingUrl).getAbsolutePath());
        }
        downloadingUrl = null;
    }
}
