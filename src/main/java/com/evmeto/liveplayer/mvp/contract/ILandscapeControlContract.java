/*
 * Declares the landscape control overlay as a view and presenter pair. The view renders follow
 * state, progress, danma visibility, lock state, play icon, title, loading, errors and room info,
 * and reports whether it is showing or in landscape. The presenter takes playback, danma, share,
 * settings, quality, volume, brightness, orientation and back events and reports play and lock
 * state.
 */
package com.evmeto.liveplayer.mvp.contract;

import androidx.annotation.DrawableRes;

import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

public class ILandscapeControlContract {
    public interface IControlView extends ILiveMvpView {

        void bindPresenter(ILandscapeControlPresenter presenter);

        void setFollowState(String name, boolean followed);

        void setProgress(int progress);

        void setDanmaVisible(boolean b);

        void setLockState(boolean lock);

        void setPlayIcon(@DrawableRes int iconId);

        void showTitle(String title);

        void setLoading(boolean b);

        void showLoadingTip();

        void showControls();

        boolean isShowing();

        void hideControls();

        void showRoomInfo(RoomInfoBean roomInfoBean);

        void showError();

        void hideLoading();

        boolean isLandscape();
    }

    public interface ILandscapeControlPresenter {

        boolean isPlaying();

        void onPlayClicked();

        void onPauseClicked();

        void onStopClicked();

        void onRefresh();

        void onDanmaToggle();

        void onShareClicked();

        void onSettingsClicked();

        void onQualityClicked();

        void onVolumeChanged();

        void onBrightnessChanged();

        void onOrientationChanged();

        void setFullscreen(boolean fullscreen);

        boolean isLocked();

        void onBackPressed();

        /**
         * Returns a boolean verdict on a message string passed in from the view side.
         */
        boolean checkMessage(String s);

        void onResumeClicked();
    }
}
