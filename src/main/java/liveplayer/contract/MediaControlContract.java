/*
 * Declares a media view that reports playing state, starts, pauses, refreshes, shares the room and
 * releases resources, plus an MvpView-based presenter that resumes or pauses media, sets full
 * screen and title, and hides controls.
 */
package liveplayer.contract;

import mvp.MvpView;

/**
 * View/Presenter
 */
public class MediaControlContract {

    public interface MediaControlView {

        boolean isPlaying();

        void releaseResources();

        void start();

        void pause();

        void refresh();

        void shareRoom();

        void showMediaControls();

    }

    public interface MediaControlPresenter extends MvpView {

        void attachView(MediaControlView view);

        void resumeMedia();

        void pauseMedia();

        boolean isMediaPlaying();

        void setMediaFullscreen(boolean isFull);

        void setMediaTitle(String title);

        void hideMediaControls();

    }
}
