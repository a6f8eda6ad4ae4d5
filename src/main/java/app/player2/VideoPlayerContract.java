/*
 * Playback control and video geometry interfaces built on the base contracts.
 */
package app.player2;

import android.view.Surface;
import android.view.SurfaceHolder;

import video.texture.GLTextureHolder;

public interface VideoPlayerContract {

    /**
     * Extends the lifecycle callback, not the base view, so implementers also receive start, stop
     * and pause.
     */
    interface VideoPlayerView extends BasePlayerContract.PlayerLifecycleCallback {

        boolean isPlaying();

        boolean isPrepared();

        void setDisplay(SurfaceHolder surfaceHolder);

        void setSurface(Surface surface);

        void setMute(boolean isMute);

        /**
         * 设置音量大小
         *
         * @param volume 音量大小
         */
        void setVolume(int volume);

        void setVideoSizeCallback(GLTextureHolder calculate);

    }

    interface VideoSizeContract extends BasePlayerContract.BasePlayerView {

        void setAspectRatio(int ratio);

        void setSpeed(float speed);

        void setRotation(int rotation);

        void setVideoSize(int width, int height);

    }

}
