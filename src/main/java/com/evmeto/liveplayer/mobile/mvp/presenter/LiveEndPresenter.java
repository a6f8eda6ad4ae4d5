/*
 * Shows the end-of-live page for the current room and releases the player when the room goes off
 * air. Status arrives as "rss" messages once the constructor registers with the dispatcher, and
 * onHide unregisters. liveEnded records whether end mode is active: onLiveEnd sets it, hideEndPage
 * and onRetry clear it, and onNetworkChanged refreshes room info only while it is set.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import app.beldafen.RoomInfoHolder;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.liveplayer.danmu.bean.LiveStatusBean;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import pelsatia.PelsaTiaDispatcher;

import app.room.BasePlayerController;
import app.room.BasePresenter;

import app.liveplayer.contract.RoomContract;

import app.player.mobile.MobilePlayerController;

import eventbus.ContextStore;

@InjectPelsaTiaClient
public class LiveEndPresenter extends BasePresenter<RoomContract.View2> implements RoomContract.Callback2 {

    /**
     * True while end mode is active; gates the room-info refresh in onNetworkChanged.
     */
    public boolean liveEnded;

    public LiveEndPresenter(Context activity, RoomContract.View2 view) {
        super(activity);
        attachView(view);
        view.setListener(this);
        PelsaTiaDispatcher.getInstance().register(this);
    }

    /**
     * Looks up the activity's MobilePlayerController in ContextStore and releases it when one is
     * stored; with none, nothing happens.
     */
    private void notifyPlayerStop() {
        BasePlayerController controller = ContextStore.getInstance(getActivity(), MobilePlayerController.class);
        if (controller == null) {
            controller = ContextStore.getInstance(getActivity(), MobilePlayerController.class);
        }
        if (controller != null) {
            controller.release();
        }
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        if (!liveEnded || !isViewAttached()) return;
        RoomInfoBean riBean = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        getView().showRoomInfo(riBean);
    }

    @Override
    public void onHide() {
        super.onHide();
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onExitClick() {
        getActivity().finish();
    }

    @InjectPelsaTiaSolver("rss")
    public void handleLiveStatus(LiveStatusBean liveStatus) {
        if (!isViewAttached()) return;
        String roomId = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomIdOrEmpty();
        // Ignores status for other rooms; the message's roomID must equal the current room id
        // exactly.
        if (TextUtils.equals(liveStatus.roomID, roomId)) {
            // Both liveStatus and rt must be the string "0"; for example, liveStatus "0" with rt
            // "1" leaves the page and player alone.
            if ("0".equals(liveStatus.liveStatus) && "0".equals(liveStatus.rt)) {
                // onLiveEnd runs first, so liveEnded is already true when the player is released.
                onLiveEnd();
                notifyPlayerStop();
            }
        }
    }

    /**
     * 直播结束
     */
    @Override
    public void onLiveEnd() {
        liveEnded = true;

        RoomInfoBean roomInfo = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        // roomInfo may be null when the holder has none yet; the flag is still set, so a later
        // network change shows room info again.
        if (roomInfo != null && isViewAttached()) {
            getView().showRoomInfo(roomInfo);
        }
    }

    public void hideEndPage() {

        // Cleared before the attach check, so the presenter leaves end mode even with no view;
        // then an attached view is asked to reload.
        liveEnded = false;

        if (!isViewAttached()) return;
        getView().loadData();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Cleared after the base retry, so later network changes stop re-showing room info.
        liveEnded = false;
    }
}
