package render;

import app.player.VideoSize;

/**
 * A view that shows the video (SurfaceView, TextureView or GL renderer) inside PlayerView2.
 */
public interface MenuItemWrapper {
    VideoSize getWindowSize();

    void setVideoLayout(int layout);

    void setVideoSize(int width, int height);

    void setVisible(boolean visible);

    void setOnSurfaceAvailableListener(FrameDrawer listener);

    void refreshSurface();

    void captureSnapshot(SnapshotCallback callback);
}
