/*
 * Tracks whether the current room's live broadcast has ended and shows that end state. An rss
 * message for this room with liveStatus and rt both "0" sets liveEnded, shows the stored room info
 * with a toast, and notifies the portrait player controller. onRetry clears the flag and asks the
 * view to reload. The presenter receives PelsaTia messages from construction until onHide.
 */
package com.evmeto.liveplayer.mvp.presenter;

import app.beldafen.RoomInfoHolder;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.evmeto.liveplayer.danmu.bean.LiveStatusBean;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import app.util.ToastUtils;

import app.room.BasePlayerController;
import app.room.BasePresenter;

import eventbus.ContextStore;

import liveplayer.contract.RoomInfoContract;

import live.report.PortraitPlayerPresenter;

import player.PlayerDisplay;

import pelsatia.PelsaTiaDispatcher;

/**
 * 房间结束状态显示
 */
@InjectPelsaTiaClient
public class LPLiveEndPresenter extends BasePresenter<RoomInfoContract.RoomInfoPresenter> implements RoomInfoContract.RoomInfoView {
    /**
     * Released through releaseResources whenever refreshRoomInfo runs; it may be null, which is
     * checked at that call.
     */
    public PlayerDisplay endListener;
    //是否已处于直播结束状态
    public boolean liveEnded;

    public LPLiveEndPresenter(Context context, RoomInfoContract.RoomInfoPresenter subPresenter, PlayerDisplay listener) {
        super(context);
        this.attachView(subPresenter);
        endListener = listener;

        PelsaTiaDispatcher.getInstance().register(this);
    }

    public static void create(Context context, RoomInfoContract.RoomInfoPresenter subPresenter, PlayerDisplay listener) {
        // create links both directions: the constructor attaches subPresenter as the view, and
        // subPresenter then attaches the new presenter. A bare constructor call leaves
        // subPresenter without this presenter attached.
        subPresenter.attachView(new LPLiveEndPresenter(context, subPresenter, listener));
    }

    /**
     * 直播结束
     */
    private void notifyLiveEnd() {
        // Uses the controller stored under PortraitPlayerPresenter.class; when none is stored, the
        // end notice is skipped.
        BasePlayerController basePlayerController = ContextStore
                .getInstance(getActivity(), PortraitPlayerPresenter.class);
        if (basePlayerController != null) {
            basePlayerController.onLiveEnd();
        }
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        // After a network change, the end-state room info is shown again only while liveEnded is
        // set.
        if (liveEnded && isViewAttached()) {
            //直播结束提示
            RoomInfoHolder context = ContextStore.getInstance(getActivity(), RoomInfoHolder.class);
            getView().showRoomInfo(context.getRoomInfo());
        }
    }


    /**
     * 隐藏后，不再接受任何广播
     */
    @Override
    public void onHide() {
        super.onHide();
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    @Override
    public void refreshRoomInfo() {
        if (endListener != null) {
            endListener.releaseResources();
        }
    }

    @Override
    public void loadRoomInfo() {
        // liveEnded is set before the null check, so it stays true even when no room info is
        // stored and nothing is shown.
        liveEnded = true;
        RoomInfoBean roomInfo = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        if (roomInfo == null) return;

        if (isViewAttached()) {
            getView().showRoomInfo(roomInfo);
            //Toast
            ToastUtils.showShortResToast(R.string.lp_cm_live_close);
        }
    }

    public void resetLiveEnd() {
        liveEnded = false;
        if (isViewAttached()) {
            getView().loadRoomInfo();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isViewAttached()) return;

        // Portrait calls the view's onRoomInfoReady and landscape calls its refreshRoomInfo; any
        // other orientation value does nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getView().onRoomInfoReady();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getView().refreshRoomInfo();
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        resetLiveEnd();
    }


    /**
     * 直播状态
     *
     * @param bean
     */
    @InjectPelsaTiaSolver("rss")
    public void onLiveStatus(LiveStatusBean bean) {
        if (!isViewAttached()) return;

        String roomId = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomIdOrEmpty();
        // Only a message whose roomID equals this activity's room id counts, and only liveStatus
        // "0" together with rt "0" ends the live. For example, liveStatus "0" with rt "1" leaves
        // everything unchanged.
        if (TextUtils.equals(bean.roomID, roomId)) {
            if ("0".equals(bean.liveStatus) &&
                    "0".equals(bean.rt)) {
                // loadRoomInfo runs first, so liveEnded is already true and the end view is shown
                // before the player controller is told the live has ended.
                loadRoomInfo();
                notifyLiveEnd();
            }
        }

    }


}
