/*
 * Specializes RoomPresenter for the mobile room: it narrows the view type and reports room type 2
 * with an empty access token and user id 0. It forwards danmu length, mute and mute-expiry changes
 * to MobileControlPresenter as CountBean, TextFlagBean and EmptyBean through register. "apkb"
 * messages from PelsaTia reach the base handler only while a view is attached.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import android.content.Context;

import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import beans.CountBean;
import beans.EmptyBean;

import app.room.RoomPresenter;

import app.liveplayer.contract.PlayerContracts;

import beans.TextFlagBean;

@InjectPelsaTiaClient
public class MobileRoomPresenter extends RoomPresenter {

    public MobileRoomPresenter(Context context, String roomType) {
        super(context, roomType);
    }

    @Override
    public PlayerContracts.View2 getView() {
        // The cast throws ClassCastException if the attached view is not a PlayerContracts.View2.
        return (PlayerContracts.View2) super.getView();
    }

    @Override
    public int getRoomType() {
        return 2;
    }

    @Override
    public String getAccessToken() {
        return "";
    }

    @Override
    public int getUserId() {
        return 0;
    }

    @Override
    public void onMuteExpired() {
        register(MobileControlPresenter.class, new EmptyBean());
    }

    @Override
    public void onMuteStateChanged(String endTime, boolean mute) {
        register(MobileControlPresenter.class, new TextFlagBean(endTime, mute));
    }

    @InjectPelsaTiaSolver("apkb")
    public void onLinkPkBroadcast(LinkPkBroadcastBean linkPkBroadcast) {
        if (!isViewAttached()) return;
        super.onLinkPkBroadcast(linkPkBroadcast);
    }

    @Override
    public void onLengthLimitChanged(int danmuLength) {
        register(MobileControlPresenter.class, new CountBean(danmuLength));
    }

}
