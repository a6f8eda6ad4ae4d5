/*
 * Audio-room presenter that wraps each mute or length-limit change in a bean and passes it to
 * register, keyed by MobileControlPresenter.class. It hands LinkPkBroadcastBean broadcasts to the
 * RoomPresenter handler only while a view is attached. The user id, token and room type overrides
 * return constants.
 */
package com.evmeto.liveplayer.audio.mvp.presenter;

import android.content.Context;

import beans.CountBean;
import beans.EmptyBean;
import beans.TextFlagBean;

import app.room.RoomPresenter;

import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.liveplayer.mobile.mvp.presenter.MobileControlPresenter;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

/**
 * The annotation pairs this class with its PelsaTiaClientInjector, which delivers "apkb" messages
 * to onLinkPkBroadcast on the main thread.
 */
@InjectPelsaTiaClient
public class AudioRoomPresenter extends RoomPresenter {


    public AudioRoomPresenter(Context context, String roomId) {
        super(context, roomId);
    }

    @Override
    public void onMuteExpired() {
        // Expiry carries no data, so an empty bean is registered.
        register(MobileControlPresenter.class, new EmptyBean());
    }

    @Override
    public void onMuteStateChanged(String endTime, boolean mute) {
        register(MobileControlPresenter.class, new TextFlagBean(endTime, mute));
    }


    @InjectPelsaTiaSolver("apkb")
    public void onLinkPkBroadcast(final LinkPkBroadcastBean linkPkBroadcastBean) {
        // This is the entry point the injector calls on the main thread. With no view attached,
        // the broadcast is dropped, not queued.
        if (!isViewAttached()) {
            return;
        }
        super.onLinkPkBroadcast(linkPkBroadcastBean);
    }

    @Override
    public void onLengthLimitChanged(int lengthLimit) {
        register(MobileControlPresenter.class, new CountBean(lengthLimit));
    }

    @Override
    public int getUserId() {
        // These overrides return constants, not state held by the presenter.
        return 0;
    }

    @Override
    public String getAccessToken() {
        return "";
    }

    @Override
    public int getRoomType() {
        return 3;
    }
}
