/*
 * MVP view contract with paired show and hide calls for the loading, empty and error states.
 */
package com.evmeto.module.base;

import mvp.MvpView;

public interface IStatusMvpView extends MvpView {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void hideEmpty();

    void showError();

    void hideError();
}
