/*
 * Extends PlayerControlView's view and callback for the portrait player. The view side receives
 * scale, rotation and surface lifecycle events, including the surface size. The callback side is
 * handed a Surface or a SurfaceHolder to render into, reports the video mode, attaches a
 * GLTextureHolder and reloads.
 */
package liveplayer.contract;

import android.view.Surface;
import android.view.SurfaceHolder;

import app.live.view.PlayerControlView;
import video.texture.GLTextureHolder;

/**
 * Surface视图契约
 */
public interface SurfaceContract {

    interface PortraitView extends PlayerControlView.PlayerView {

        void setVideoScale(int videoMode);

        void setVideoRotation(int orientation);

        void onSurfaceReady();

        void onSurfaceSized(int width, int height);

        void onSurfaceLost();

    }

    interface PortraitCallback extends PlayerControlView.PlayerCallback {

        void setSurface(Surface texture);

        void setDisplay(SurfaceHolder holder);

        int getVideoMode();

        void attachPlayerView(GLTextureHolder textureHolder);

        void reload();

    }


}
