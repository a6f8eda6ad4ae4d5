/*
 * View contract for a bar of ThirdTitleBean titles that can be shown, hidden or selected by
 * position, with loading, error and empty states.
 */
package app.roomlist.ui;

import com.evmeto.rush.roomlist.model.ThirdTitleBean;

import mvp.MvpView;

import java.util.List;

public interface ThirdTitleView extends MvpView {

    void showTitles(List<ThirdTitleBean> data);

    void showTitleBar();

    void showLoading();

    void showError();

    void showEmpty();

    void selectTitle(int position);

    void hideTitleBar();
}
