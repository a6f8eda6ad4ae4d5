/*
 * Relays player messages to the attached view and does nothing when no view is attached.
 * showMessage uses type 0. A type of 0 or less goes to the view's plain showMessage, and a
 * positive type is passed on with the message.
 */
package com.evmeto.liveplayer.mvp.presenter;

import android.content.Context;

import com.evmeto.liveplayer.mvp.contract.IPlayerMessageContract;
import com.evmeto.module.liveplayer.mvp.presenter.LiveMvpPresenter;

/**
 * 播放器消息管理 Presenter
 */
public class PlayerMessagePresenter extends LiveMvpPresenter<IPlayerMessageContract.IPlayerMessageView>
        implements IPlayerMessageContract.IPlayerMessagePresenter {

    PlayerMessagePresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(IPlayerMessageContract.IPlayerMessageView view) {
        super.attachView(view);
    }

    public void showMessage(String msg) {
        showMessageWithType(msg, 0);
    }

    void showMessageWithType(String message, int type) {
        if (!isViewAttached()) {
            return;
        }
        if (type <= 0) {
            getView().showMessage(message);
        } else {
            getView().showMessageWithType(message, type);
        }
    }

}
