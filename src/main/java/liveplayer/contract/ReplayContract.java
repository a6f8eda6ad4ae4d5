package liveplayer.contract;

import base.MvpPresenter;

/**
 * @描述 View/Presenter
 */
public class ReplayContract {

    /**
     * Declares no members.
     */
    public interface ReplayView { }

    public interface ReplayPresenter extends MvpPresenter {

        void setReplayUrl(String url);

        /**
         * Takes the title with a plain int dialog type.
         */
        void showReplay(String title, int dialogType);

    }

}
