/*
 * View and lifecycle interfaces that the other player contracts extend.
 */
package app.player2;

import app.player.VideoSize;
import mvp.MvpView;

public interface BasePlayerContract {

    /**
     * Player view with state, size, mode and lifecycle listener methods.
     */
    interface BasePlayerView extends MvpView {

        void resetState();

        void stopPlayback();

        void pausePlayback();

        void releasePlayer();

        VideoSize getWindowSize();

        void onStateChanged();

        void setListener(PlayerLifecycleCallback listener);

        void setMode(int mode);
    }

    /**
     * 生命期
     */
    interface PlayerLifecycleCallback {

        void onStart();

        void onStop();

        void onPause();

    }
}
