package render;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import video.texture.GLTextureHolder;

/**
 * Told when the player view's drawing surface (a SurfaceView's holder, a TextureView's texture or
 * a GL texture) comes and goes, so the player is given it or let go of it.
 */
public abstract class FrameDrawer {
    public void onSurfaceCreated(SurfaceView view, SurfaceHolder holder) {
    }

    public void onSurfaceChanged(SurfaceView view, SurfaceHolder holder, int width, int height) {
    }

    public void onSurfaceDestroyed(SurfaceView view, SurfaceHolder holder) {
    }

    public void onSurfaceCreated(GLTextureHolder holder) {
    }

    public void onSurfaceDestroyed(GLTextureHolder holder) {
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture) {
    }

    /**
     * Whether the texture may be released now.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }
}
