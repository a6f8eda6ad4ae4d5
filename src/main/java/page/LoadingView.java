/*
 * MVP view contract for loading text, toasts, refresh state and hiding the loading indicator.
 */
package page;

import mvp.MvpView;

public interface LoadingView extends MvpView {
    void showLoadingText(String msg);

    void showToastText(String msg);

    void setRefreshing(boolean active);

    void hideLoading();
}
