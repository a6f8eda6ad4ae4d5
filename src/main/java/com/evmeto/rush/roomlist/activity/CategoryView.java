/*
 * View contract that CategoryPresenter calls with a search keyword and the categories matched for
 * it.
 */
package com.evmeto.rush.roomlist.activity;

import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

public interface CategoryView extends MvpView {
    void showCategories(String keyword, List<SecondCategory> categories);
}
