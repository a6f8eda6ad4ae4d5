/*
 * Pairs a view interface for locking, indexing and resetting an aspect ratio with a presenter
 * interface that extends MvpView, receives that view through attachView, and toggles, applies or
 * resets the ratio.
 */
package liveplayer.contract;

import mvp.MvpView;

/**
 * View/Presenter
 */
public class AspectRatioContract {

    public interface AspectRatioView {

        boolean isRatioLocked();

        void setRatioIndex(int position);

        void setRatioMode(int orientation);

        void setRatioWidth(int width);

        void setRatio(int index);

        void setAspectRatio(int mode);

        void resetRatio();

    }

    public interface AspectRatioPresenter extends MvpView {

        void attachView(AspectRatioView view);

        void toggleRatio();

        boolean isRatioApplied();

        void applyRatio();

        void resetRatioView();

    }
}
