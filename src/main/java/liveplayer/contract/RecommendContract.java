/*
 * Declares an empty view interface and an empty MvpView-based presenter interface.
 */
package liveplayer.contract;

import mvp.MvpView;

/**
 * View/Presenter
 */
public class RecommendContract {

    public interface RecommendView { }

    public interface RecommendPresenter extends MvpView { }
}
