package app.liveplayer.contract;

import mvp.MvpView;

/**
 * The vertical and audio rooms' control bar (input, share, more, close) and its presenter.
 */
public interface ControlContract {

    interface View2 extends MvpView {
        void setCallback(Callback2 callback);

        void showControls();

        void hideControls();

        void showTip();

        boolean isKeyboardVisible();

        void setMode(int maxLen);

        void setOption(String user, boolean speaker);
    }

    interface Callback2 {
        boolean validate(String danmu);

        boolean isPlaying();

        void pause();

        void onStart();

        void onDestroy();
    }
}
