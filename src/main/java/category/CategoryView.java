/*
 * Callbacks through which CategoryPresenter drives the category screen's loading, error, tab
 * visibility and tab contents.
 */
package category;

import com.evmeto.rush.roomlist.model.Column;

import mvp.MvpView;

import java.util.List;

/**
 * @Description：分类View
 */
public interface CategoryView extends MvpView
{
    void showLoading();

    void showError();

    void setTabsHidden(boolean hidden);

    void showCategories(List<Column> categories);
}
