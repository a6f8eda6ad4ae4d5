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

    /**
     * Each setter takes a bare int that this contract does not constrain, so callers and
     * implementations must agree on the values.
     */
    public interface IPlayerSettingsPresenter {
        void setBitrate(int i);

        void setScaleMode(int i);

        void setRotation(int i);

        void selectDecoder(int i);

        void selectQuality(int i);

        boolean isAutoMode();

        void resetSettings();
    }
}
