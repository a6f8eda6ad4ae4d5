/*
 * View side of the customize screen, with a loading, an error and a results callback for both the
 * category load and the recommended anchor load.
 */
package com.evmeto.rush.customize;

import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

public interface CustomizeCategoryView extends MvpView {

    void showCategoriesLoading();

    void showCategoriesError();

    void showCategories(List<SecondCategory> secondCategories);


    void showAnchorsLoading();

    void showAnchorsError();

    void showAnchors(List<RecommendAnchorBean> roomList);
}
