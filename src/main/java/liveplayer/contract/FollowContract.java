/*
 * Declares a follow view notified through onFollowChanged and a presenter, extending MvpView, that
 * refreshes or toggles the follow state.
 */
package liveplayer.contract;

import mvp.MvpView;

/**
 * @描述 View/Presenter
 */
public class FollowContract {

    public interface FollowView {

        void onFollowChanged();

    }

    public interface FollowPresenter extends MvpView {

        void attachView(FollowView view);

        void refreshFollow();

        void toggleFollow();

    }

}
