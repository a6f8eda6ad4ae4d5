/*
 * Contract for a cancelable single-URL download reporting to a listener, called on the UI thread.
 */
package download;

import androidx.annotation.UiThread;

@UiThread
public interface Downloader {


    boolean isDone();

    void download(String url, DownloadListener2 listener);

    void cancel();
}
