/*
 * Defines the callbacks the category presenter uses to show category tabs, replace or append room
 * pages, show loading or empty states, select a tab, and read the selected category id.
 */
package com.evmeto.rush.roomlist.fragment.caseB;

import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.model.ThirdCategoryBean;

import java.util.List;

public interface CaseBLiveSecondCategoryView extends MvpView {
    void showCategories(List<ThirdCategoryBean> categories);

    void appendRooms(List<MulLiveItem> rooms);

    void showRooms(List<MulLiveItem> rooms);

    void showLoading();

    void showEmpty();

    void selectTab(int pos);

    String getSelectedCategoryId();
}
