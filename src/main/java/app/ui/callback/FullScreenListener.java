/*
 * Page listener that adds load, play, seek and buffer-change notifications.
 */
package app.ui.callback;

public interface FullScreenListener extends PageLifecycleListener{
    void onLoadStart();
    void onLoadEnd();
    void onPlayStart();
    void onPlayStop();
    void onSeekDone();
    void onBufferChanged();

}
