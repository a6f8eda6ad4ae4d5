/*
 * Splits player control into a view and a presenter. The view reports playing and mute state,
 * starts and pauses, sends danmu, and shows or hides the loading, error and control overlays. The
 * presenter, which extends MvpView, is bound through attachView and has onAttach and onDetach
 * hooks. It tracks whether the controls are shown, fills in room info, cover, title and
 * brightness, and handles locking and full-screen transitions.
 */
package liveplayer.contract;

import androidx.annotation.DrawableRes;

import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import mvp.MvpView;

/**
 * @描述 View/Presenter
 */
public class ControlContract {

    public interface ControlView {

        boolean isPlaying();

        void onAdClosed();

        void onFullScreenClick();

        void start();

        void pause();

        boolean isMuted();

        void setMuted(boolean mute);

        boolean sendDanmu(String message);

        void showLoading();

        void hideLoading();

        void showError();

        void hideError();

        void unlock();

        void showControls();

        void hideControls();

    }

    public interface ControlPresenter extends MvpView {

        void attachView(ControlView view);

        void onAttach();

        void onDetach();

        boolean isControlsShown();

        void setControlsShown(boolean shown);

        void bindRoomInfo(RoomInfoBean roomInfoBean);

        void setCoverUrl(String coverUrl);

        void setCoverIcon(@DrawableRes int res);

        void setTitle(String title, boolean isLandscape);

        void setPlaying(boolean playing);

        void setBrightness(int progress);

        void setLocked(boolean locked);

        void unlock();

        boolean isFullScreen();

        void enterFullScreen();

        void exitFullScreen();

        void onWidthChanged();

    }
}
