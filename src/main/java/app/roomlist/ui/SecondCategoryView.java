/*
 * View contract for second-level categories: SecondCategory lists are shown or appended, and
 * separate loading, error and retry indicators are toggled in show and hide pairs, plus an empty
 * state.
 */
package app.roomlist.ui;

import com.evmeto.rush.roomlist.model.SecondCategory;

import mvp.MvpView;

import java.util.List;

public interface SecondCategoryView extends MvpView {
    void showCategories(List<SecondCategory> secondCategories);

    void appendCategories(List<SecondCategory> secondCategories);

    void showCategoryLoading();

    void hideCategoryLoading();

    void showCategoryError();

    void hideCategoryError();

    void showCategoryRetry();

    void hideCategoryRetry();

    void showCategoryEmpty();
}
