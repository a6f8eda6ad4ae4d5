/*
 * Declares an empty replay view and an MvpView-based presenter that sets a replay URL and shows a
 * replay by title and dialog type.
 */
package liveplayer.contract;

import mvp.MvpView;

/**
 * @描述 View/Presenter
 */
public class ReplayContract {

    public interface ReplayView { }

    public interface ReplayPresenter extends MvpView {

        void setReplayUrl(String url);

        void showReplay(String title, int dialogType);

    }

}
