/*
 * Declares a playback view for sharing, input interception and sending danmu, and an MvpView-based
 * presenter that sets the URL with an orientation flag, retries, stops, picks a quality rate and
 * reports keyboard visibility.
 */
package liveplayer.contract;

import mvp.MvpView;

public class PlaybackContract {

    public interface PlaybackView {

        void shareChat();

        boolean interceptInput();

        boolean sendDanmu(String url);

    }

    public interface PlaybackPresenter extends MvpView {

        void attachView(PlaybackView view);

        void setPlaybackUrl(String url, boolean isLandscape);

        void retryPlayback();

        void stopPlayback();

        void setPlaybackQuality(int rate);

        boolean isKeyboardVisible();

    }
}
