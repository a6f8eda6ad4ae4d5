package app.roomlist.ui;

import com.evmeto.rush.roomlist.model.SecondCategory;

import mvp.MvpView;

import java.util.List;

/**
 * View contract for second-category lists, with separate states for general errors and network
 * errors.
 */
public interface SecondCategoryView extends MvpView {

    void showCategories(List<SecondCategory> secondCategories);

    void showMoreCategories(List<SecondCategory> secondCategories);

    void showContent();

    void showLoading();

    void showEmpty();

    void showError();

    void showNetError();

    void hideLoading();

    void finishRefresh();

}
