/*
 * Receives a download's progress fraction, the saved file, or the failure.
 */
package com.evmeto.download;

import java.io.File;

public interface DownloadListener {

    void onProgress(float progress);

    void onComplete(File file);

    void onError(Throwable e);
}
