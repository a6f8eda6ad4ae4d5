/*
 * View contract for CustomCategoryPresenter: it receives the loaded top-category list, or an error
 * signal when loading fails.
 */
package com.evmeto.rush.roomlist.activity;

import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.rush.roomlist.model.TopCategoryListBean;

public interface CustomCategoryView extends MvpView {

    void showTopCategories(TopCategoryListBean data);

    void showError();

}
