package render;

import android.graphics.Bitmap;

/**
 * Receives a snapshot of the video, or null when the renderer can't take one.
 */
public interface SnapshotCallback {
    void onCaptured(Bitmap bitmap);
}
