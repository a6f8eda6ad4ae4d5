/*
 * View contract for a screen that switches between loading, content, error and empty states and
 * offers a retry.
 */
package app.ui;

import mvp.MvpView;

public interface ContainerView extends MvpView {
    void showLoading();

    void showContent();

    void hideLoading();

    void showError();

    void showEmpty();

    void retry();
}
