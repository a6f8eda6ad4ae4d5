package app.liveplayer.contract;

import android.view.SurfaceHolder;

import app.live.view.PlayerControlView;
import render.GestureListener;
import video.texture.GLTextureHolder;

/**
 * The vertical room's player view and the controller that gets its surfaces.
 */
public interface SurfaceContract {

    interface PlayerView extends PlayerControlView.PlayerView {
        void setSize(int width, int height);

        void setCoverUrl(String url);

        void setMuted(boolean muted);

        void setOnPlayerGestureListener(GestureListener gestureListener);
    }

    interface SurfaceHost {
        void setDisplay(SurfaceHolder holder);

        void setPlayer(GLTextureHolder holder);

        void reload();
    }
}
