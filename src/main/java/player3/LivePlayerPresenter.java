/*
 * Presenter for the video floating player. It picks the mobile player type for vertical rooms and
 * the live type otherwise. On each attach it sizes the view from the stream, caps the float
 * window's scale from the window shape, and restores the saved scale level. It also forwards
 * surface, mute and GL target calls straight to the player, and routes setVolume into
 * changeScaleLevel.
 */
package player3;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import app.player.VideoSize;
import app.player2.BasePlayerContract;
import app.player2.VideoPlayerContract;
import app.util.ScreenUtils;

import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.sdk.player.PlayerType;

import video.texture.GLTextureHolder;

import norlalio.NorlaLioWindow;

public class LivePlayerPresenter extends BasePlayerPresenter implements VideoPlayerContract.VideoPlayerView {

    public LivePlayerPresenter(Context context, RoomInfoBean roomInfo, RoomRtmpInfo rtmpInfo) {
        super(context, roomInfo, rtmpInfo);
        // This runs after the base constructor, so viewState and displayHelper already exist.
        restoreScaleDirection();
    }

    private void restoreScaleDirection() {
        boolean nextScale = viewState.isFloatNextScale();
        displayHelper.setIncreasing(nextScale);
    }

    private void restoreScaleLevel() {
        if (!isViewAttached()) {
            return;
        }
        // The level is forced to 1 when releaseWifiLock() returns true; otherwise the saved float
        // scale level is used.
        int level = player.releaseWifiLock() ? 1 : viewState.getFloatScaleLevel();
        displayHelper.setScaleLevel(level);
    }

    // The largest scale keeps the float window within 2/3 of the screen height (portrait video)
    // or within the screen width minus both margins (landscape video).
    private void updateMaxScale() {
        if (!isViewAttached()) {
            return;
        }
        VideoSize windowSize = getView().getWindowSize();
        int width = windowSize.width;
        int height = windowSize.height;
        float base;
        int target;
        // For a 720x1280 window on a 1920-high screen, the target is 1280 and the base is 1280, so
        // the max scale is 1.0. A zero height makes the ratio infinite or NaN, which takes the
        // width branch.
        if (width * 1.0F / height < 1.0F) {
            base = height;
            target = (int) (ScreenUtils.getScreenHeight() * 2.0F / 3.0F);
        } else {
            base = width;
            target = ScreenUtils.getScreenWidth() - NorlaLioWindow.windowPadding * 2;
        }
        float maxScale = target / base;
        displayHelper.setMaxScale(maxScale);
    }

    private void updateVideoSize() {
        // With no stream info the view gets a 0x0 video size. Vertical rooms get aspect ratio 5
        // and all others get 0.
        if (rtmpInfo != null) {
            VideoSize size = player.getVideoSize();
            getView().setVideoSize(size.width, size.height);
        } else {
            getView().setVideoSize(0, 0);
        }
        if (roomInfo.isVertical()) {
            getView().setAspectRatio(5);
        } else {
            getView().setAspectRatio(0);
        }
    }

    public void changeScaleLevel(int level) {
        if (!isViewAttached()) {
            return;
        }
        // The view's rotation and the animation use the level read back from the helper, not the
        // argument directly.
        displayHelper.setScaleLevel(level);
        getView().setRotation(getScaleLevel());
        displayHelper.animateToLevel(getScaleLevel(), new NorlaLioWindow.OnScaleListener() {
            @Override
            public void onScaleChanged(float scale) {
                // The view may detach while the animation runs, so each scale step is checked
                // before it is pushed as the view's speed.
                if (isViewAttached()) {
                    getView().setSpeed(scale);
                }
            }
        });
    }

    @Override
    public PlayerType getPlayerType() {
        if (roomInfo != null && roomInfo.isVertical()) {
            return PlayerType.PLAYER_MOBILE;
        }
        return PlayerType.PLAYER_LIVE;
    }

    @Override
    public boolean isAudioOnly() {
        return player.isAudioOnly();
    }

    @Override
    public void onPlayerPrepared() {
        player.stop();
    }

    public int getScaleLevel() {
        return displayHelper.getScaleLevel();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // Both branches hand the holder to the player; null is cast explicitly to select the
        // SurfaceHolder overload.
        if (holder != null) {
            player.setSurfaceHolder(holder);
        } else {
            player.setSurfaceHolder((SurfaceHolder) null);
        }
    }

    @Override
    public void setMute(boolean mute) {
        player.setMuted(mute);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void attachView(BasePlayerContract.BasePlayerView view) {
        super.attachView(view);
        updateVideoSize();
        updateMaxScale();
        restoreScaleLevel();
    }

    @Override
    public VideoPlayerContract.VideoSizeContract getView() {
        return (VideoPlayerContract.VideoSizeContract) super.getView();
    }

    @Override
    public void reattachView(View view) {
        if (!isViewAttached()) {
            return;
        }
        // The current level and scale are pushed to the view before the base method shows the
        // float window at the view's size.
        int level = displayHelper.getScaleLevel();
        float scale = displayHelper.getScale();
        getView().setSpeed(scale);
        getView().setRotation(level);
        super.reattachView(view);
    }

    @Override
    public void setVolume(int level) {
        // The volume level is applied as the float window's scale level through changeScaleLevel.
        changeScaleLevel(level);
    }

    @Override
    public void setVideoSizeCallback(GLTextureHolder target) {
        player.setGLSurface(target);
    }
}
