/*
 * Reacts to room-level messages by driving a ToolbarPresenter view: toggling orientation, calling
 * its click handlers, or hiding the toolbar. The constructor attaches that view and registers with
 * PelsaTiaDispatcher; onLoadStart registers again and onHide unregisters, so handlers run only
 * while the presenter is registered, and each handler also returns early when no view is attached.
 * Violation state comes from two sources, rii notifications and the loginres room result, and each
 * applies its own rule to ii.
 */
package com.evmeto.liveplayer.mvp.presenter;

import app.beldafen.RoomInfoHolder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import eventbus.ContextStore;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.danmu.bean.OwnerComeBackBean;
import com.evmeto.liveplayer.danmu.bean.OwnerLeaveBean;
import com.evmeto.liveplayer.danmu.bean.RoomIllegalNotifyBean;
import com.evmeto.liveplayer.danmu.bean.SuperBannResBean;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import app.room.BasePresenter;

import liveplayer.contract.ToolbarContract;

import pelsatia.PelsaTiaDispatcher;

/**
 * 违规直播间公告Presenter
 */
@InjectPelsaTiaClient
public class LiveIrregularPresenter extends BasePresenter<ToolbarContract.ToolbarPresenter> implements ToolbarContract.ToolbarView {


    /**
     * The toolbar presenter is attached at construction, so isViewAttached holds before any
     * message arrives; it takes room messages from then on, as the other room presenters do.
     */
    public LiveIrregularPresenter(Context context, ToolbarContract.ToolbarPresenter toolbarPresenter) {
        super(context);
        attachView(toolbarPresenter);
        PelsaTiaDispatcher.getInstance().register(this);
    }

    @Override
    public void onHide() {
        super.onHide();

        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    @InjectPelsaTiaSolver("ruclp")
    public void onSuperBann(SuperBannResBean superBannResBean) {
        if (!isViewAttached()) {
            return;
        }

        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);

        // The toggle happens only for a VIP user whose userId equals the message uid; a null
        // provider or a non-VIP user skips it.
        if (userProvider != null && userProvider.isVip() && TextUtils.equals(superBannResBean.uid, userProvider.getUserInfo().userId)) {
            getView().toggleOrientation();
        }
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();

        PelsaTiaDispatcher.getInstance().register(this);
    }

    /**
     * Both availability checks short-circuit, so getView() is called only when a view is attached.
     */
    public boolean isPlayerAvailable() {
        return isViewAttached() && getView().isToolbarShown();
    }

    public boolean isLandscapeAvailable() {
        return isViewAttached() && getView().isLandscape();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Logs the user out when the provider exists, then always finishes the host activity.
     */
    @Override
    public void onToolbarReady() {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);

        if (userProvider != null) {
            userProvider.logout();
        }

        getActivity().finish();
    }

    @Override
    public void onRetry() {
        super.onRetry();

        ToolbarContract.ToolbarPresenter toolbarPresenter = getView();

        if (toolbarPresenter != null) {
            toolbarPresenter.hideToolbar();
        }
    }

    // 主播离开
    @InjectPelsaTiaSolver(value = "al")
    public void onOwnerLeave(OwnerLeaveBean ownerLeaveBean) {
        if (!isViewAttached()) {
            return;
        }

        getView().onMoreClicked();
    }

    // 主播回来了
    @InjectPelsaTiaSolver(value = "ab")
    public void onOwnerComeBack(OwnerComeBackBean ownerComeBackBean) {
        if (!isViewAttached()) {
            return;
        }

        getView().onBackClicked();
    }

    /**
     * 房间违规通知处理
     *
     * @param roomIllegalNotifyBean 房间违规通知信息
     */
    @InjectPelsaTiaSolver(value = "rii")
    public void onRoomIllegalNotify(RoomIllegalNotifyBean roomIllegalNotifyBean) {
        if (!isViewAttached()) {
            return;
        }

        if (roomIllegalNotifyBean == null) {
            return;
        }

        // Notifications for another room are dropped. The current room id comes from the
        // activity's RoomInfoHolder and is empty when unknown.
        if (!TextUtils.equals(roomIllegalNotifyBean.rid, ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomIdOrEmpty())) {
            return;
        }

        // ii decides the action: "3" does nothing, "0" hides the toolbar, and any other value,
        // null included, calls onShareClicked.
        if (TextUtils.equals(roomIllegalNotifyBean.ii, "3")) {
            return;
        }

        if (TextUtils.equals(roomIllegalNotifyBean.ii, "0")) {
            getView().hideToolbar();
            return;
        }

        getView().onShareClicked();
    }

    /**
     * 房间接口loginres返回的违规通知处理
     *
     * @param roomBean 房间信息
     */
    @InjectPelsaTiaSolver(value = "loginres")
    public void onLoginResult(RoomBean roomBean) {
        if (!isViewAttached()) {
            return;
        }

        // Unlike onRoomIllegalNotify, this path makes no room id check and acts only on an ii of
        // "1"; "0", "3" or any other value leaves the view untouched.
        RoomIllegalNotifyBean roomIllegalNotifyBean = new RoomIllegalNotifyBean();
        roomIllegalNotifyBean.ii = roomBean.getIs_illegal();
        roomIllegalNotifyBean.content = roomBean.getIllegal_warning_content();
        roomIllegalNotifyBean.timestamp = roomBean.getIllegal_timestamp();
        roomIllegalNotifyBean.now = roomBean.getNow();

        if (TextUtils.equals(roomIllegalNotifyBean.ii, "1")) {
            getView().onShareClicked();
        }
    }


}
