/*
 * Presenter contract bound to a view type; both methods are annotated to run on the UI thread.
 */
package com.evmeto.live.proxy.mvp;

import androidx.annotation.UiThread;

public interface ILiveMvpPresenter<V extends ILiveMvpView> {

    @UiThread
    void attachView(V view);

    @UiThread
    void setLoading(boolean isLoading);

}
