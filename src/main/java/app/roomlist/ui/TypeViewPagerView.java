/*
 * View contract for a pager built from TypeViewPagerModle pages, with loading, content, empty and
 * error states.
 */
package app.roomlist.ui;

import com.evmeto.rush.roomlist.model.TypeViewPagerModle;

import mvp.MvpView;

import java.util.List;

public interface TypeViewPagerView extends MvpView {

    void showPages(List<TypeViewPagerModle> typeViewPagerModles);

    void showLoading();

    void showContent();

    void showEmpty();

    void showError();
}
