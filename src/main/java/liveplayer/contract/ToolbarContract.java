/*
 * Declares a toolbar view that supplies its host Activity and reports readiness, and a presenter
 * extending MvpView that is bound with attachView, tracks toolbar visibility and orientation, and
 * handles back, share and more clicks.
 */
package liveplayer.contract;

import android.app.Activity;

import mvp.MvpView;

/**
 * View/Presenter
 */
public interface ToolbarContract {

    /**
     * View side. getHostActivity hands the presenter an Activity.
     */
    interface ToolbarView {

        Activity getHostActivity();

        void onToolbarReady();

    }

    interface ToolbarPresenter extends MvpView {

        void attachView(ToolbarView view);

        boolean isToolbarShown();

        void hideToolbar();

        boolean isLandscape();

        void toggleOrientation();

        void onBackClicked();

        void onShareClicked();

        void onMoreClicked();

    }
}
