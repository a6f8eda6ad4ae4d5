package download;

import java.io.File;

/**
 * Callbacks for one download; FileDownloader delivers them on the main thread.
 */
public interface DownloadListener2 {
    /**
     * 下载进度
     *
     * @param progress 0-1
     */
    void onProgress(float progress);

    /**
     * 下载成功
     *
     * @param file 文件
     */
    void onFinished(File file);

    /**
     * 下载错误
     *
     * @param throwable 异常或错误
     */
    void onError(Throwable throwable);
}
