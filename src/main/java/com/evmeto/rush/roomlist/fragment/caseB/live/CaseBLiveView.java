package com.evmeto.rush.roomlist.fragment.caseB.live;

import com.evmeto.module.base.mvp.MvpView;
import com.evmeto.rush.roomlist.model.Column;

import java.util.List;

/**
 * Callbacks the live presenter drives: loading, then either column display with the tab strip
 * shown, or an error with the tab strip hidden.
 */
public interface CaseBLiveView extends MvpView {
    void showCategories(List<Column> columns);

    void setTabLayoutHidden(boolean hidden);

    void showLoading();

    void showError();
}
