/*
 * Presenter that only manages its PelsaTia registration. It registers with the dispatcher when
 * constructed and unregisters in onHide, after the base hide logic. It declares no message
 * handlers of its own.
 */
package com.evmeto.liveplayer.mvp.presenter;

import android.content.Context;

import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;

import app.room.BasePresenter;

import liveplayer.contract.RecommendContract;

import pelsatia.PelsaTiaDispatcher;

/**
 * 聊天面板
 */
@InjectPelsaTiaClient
public class ChatTabPresenter extends BasePresenter<RecommendContract.RecommendPresenter> implements RecommendContract.RecommendView {

    public ChatTabPresenter(Context context) {
        super(context);
        PelsaTiaDispatcher.getInstance().register(this);
    }

    @Override
    public void onHide() {
        super.onHide();
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

}
