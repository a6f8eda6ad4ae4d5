/*
 * Pairs a settings panel view, which shows, hides and refreshes itself and reports whether it is
 * visible, with a presenter that sets bitrate, scale mode, rotation, decoder or quality by an int
 * position, reports auto mode and resets everything.
 */
package com.evmeto.liveplayer.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;

public class IPlayerSettingsContract {
    public interface IPlayerSettingsView extends ILiveMvpView {
        void bindPresenter(IPlayerSettingsPresenter presenter);

        void showSettings();

        void hideSettings();

        void refreshSettings();

        boolean isSettingsShowing();
    }

    public interface IPlayerSettingsPresenter {
        void setBitrate(int position);

        void setScaleMode(int position);

        void setRotation(int position);

        void selectDecoder(int position);

        void selectQuality(int position);

        boolean isAutoMode();

        void resetSettings();
    }
}
