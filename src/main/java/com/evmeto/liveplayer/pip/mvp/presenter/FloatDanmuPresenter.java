/*
 * Presenter that listens for room messages and turns them into numeric modes for the attached
 * player view's setMode. It registers with PelsaTiaDispatcher in its constructor and receives
 * typed beans through the annotated solver methods. joinRoom connects a DanmakuCache to the room's
 * servers, and leaveRoom calls login with true and then unregisters. A login response stores the
 * user's role label, which later decides whether the password-related live-status modes are shown.
 * Link-mic broadcasts only toggle hasLinkMic, which is read through isLinkMicActive.
 */
package com.evmeto.liveplayer.pip.mvp.presenter;

import android.text.TextUtils;

import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.liveplayer.danmu.bean.LiveStatusBean;
import com.evmeto.liveplayer.danmu.bean.OwnerComeBackBean;
import com.evmeto.liveplayer.danmu.bean.OwnerLeaveBean;
import com.evmeto.liveplayer.danmu.bean.RoomIllegalNotifyBean;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import app.logger.AppLog;

import app.player2.BasePlayerContract;

import app.util.NumberUtils;

import app.danmaku.DanmakuCache;

import mvp.BasePresenter;

import pelsatia.PelsaTiaDispatcher;

/**
 * InjectPelsaTiaClient pairs this class with FloatDanmuPresenter$$PelsaTiaClientInjector, which
 * invokes the solver methods below on the main thread.
 */
@InjectPelsaTiaClient
public class FloatDanmuPresenter extends BasePresenter<BasePlayerContract.BasePlayerView> {

    public RoomInfoBean roomInfo;

    public DanmakuCache danmuClient;

    /**
     * Holds one of the anchor, super_baba or normal string labels; it stays null until a login
     * response of server type 100 arrives.
     */
    public String userRole;//直播间用户的角色
    public boolean hasLinkMic;

    public FloatDanmuPresenter(RoomInfoBean roomInfoBean) {
        this.roomInfo = roomInfoBean;

        // The dispatcher is released before registering, so this presenter registers with the
        // instance getInstance returns afterwards.
        PelsaTiaDispatcher.release();
        PelsaTiaDispatcher.getInstance().register(this);
    }

    private DanmakuCache getDanmuClient() {
        // Created on first use by joinRoom or leaveRoom and then reused.
        if (danmuClient == null) {
            danmuClient = new DanmakuCache(5);
        }
        return danmuClient;
    }

    //--------------------------------------------------------------------------------------
    //----------------------------------- PelsaTia Message ----------------------------------
    //--------------------------------------------------------------------------------------
    @InjectPelsaTiaSolver("loginres")
    public void onLoginResponse(RoomBean bean) {
        // Only responses of server type 100 update the role; all other responses leave userRole
        // unchanged.
        if (bean.getPelsaTiaJniServerType() != 100) {
            return;
        }
        String pg = bean.getPg();
        String roomGroup = bean.getRoomGroup();
        userRole = getRoleLabel(roomGroup, pg);
    }

    @InjectPelsaTiaSolver("error")
    public void onDanmuError(ErrorBean error) {
        AppLog.logInfoDefault("Singlee Float onDanmuError :" + error.getCode());
    }

    @InjectPelsaTiaSolver("rii")
    public void onRoomIllegal(RoomIllegalNotifyBean bean) {
        // Each handler that reaches getView returns early while no view is attached.
        if (!isViewAttached()) {
            return;
        }

        care(bean.ii);
    }

    //---------room live status-----------
    @InjectPelsaTiaSolver("rss")
    public void onLiveStatus(LiveStatusBean liveStatusBean) {
        if (!isViewAttached()) {
            return;
        }
        // Status updates for other room ids are ignored.
        if (!TextUtils.equals(liveStatusBean.roomID, roomInfo.roomId)) {
            return;
        }
        caringLiveStatus(liveStatusBean.liveStatus, liveStatusBean.rt, liveStatusBean.rtv);
    }

    @InjectPelsaTiaSolver("al")
    public void onOwnerLeave(OwnerLeaveBean ownerLeaveBean) {
        if (!isViewAttached()) {
            return;
        }
        getView().setMode(21);
    }

    @InjectPelsaTiaSolver("ab")
    public void onOwnerComeBack(OwnerComeBackBean ownerComeBackBean) {
        if (!isViewAttached()) {
            return;
        }
        getView().setMode(22);
    }

    @InjectPelsaTiaSolver("apkb")
    public void onLinkMicBroadcast(LinkPkBroadcastBean bean) {
        if (!isViewAttached()) {
            return;
        }
        // An unparseable cmd becomes -1, which matches no branch and leaves hasLinkMic as it was;
        // cmd 1 sets it, while 2, 9 and 13 clear it.
        int cmd = NumberUtils.parseInt(bean.cmd, -1);
        AppLog.logDebug("Singlee onReceiveLinkMicStart cmdType :" + cmd);
        if (cmd == 1) {
            hasLinkMic = true;
        } else if (cmd == 2) {
            hasLinkMic = false;
        } else if (cmd == 13 || cmd == 9) {
            hasLinkMic = false;
        }
    }

    //--------------------------------------------------------------------------------------
    //--------------------------------------- Method ---------------------------------------
    //--------------------------------------------------------------------------------------

    public void joinRoom() {
        // Without room info the call does nothing; roomDanmuInfo itself is read without a check.
        if (roomInfo == null) {
            return;
        }
        getDanmuClient().connect(roomInfo.roomId, roomInfo.roomDanmuInfo.danmuServerInfos);
    }

    public boolean isLinkMicActive() {
        return hasLinkMic;
    }

    public void leaveRoom() {
        getDanmuClient().login(roomInfo.roomId, true);
        // Reverses the registration made in the constructor.
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    private void care(String level) {
        // Mode 18 is sent first, even for an empty level. Level "0" and "3" end on 18, and any
        // other value then switches to 17; for example, "1" yields 18 followed by 17.
        getView().setMode(18);

        if (TextUtils.isEmpty(level)) {
            return;
        }

        getView().setMode(18);
        if ("3".equals(level)) {
            // level "3" keeps the current mode
        } else if ("0".equals(level)) {
            getView().setMode(18);
        } else {
            getView().setMode(17);
        }
    }

    private void caringLiveStatus(String liveStatus, String rt, String rtv) {
        // Status "0" with rt "0" gives mode 25. With status "0" and rt "2", users whose role is
        // neither the anchor nor the super_baba label get 19 for rtv "1" and 20 for rtv "0". A
        // null role counts as neither label. Every other combination leaves the mode unchanged.
        if ("0".equals(liveStatus) && "0".equals(rt)) {
            getView().setMode(25);
        } else {
            String userRole = this.userRole;
            if (TextUtils.equals("1", rtv) && "0".equals(liveStatus) && "2".equals(rt)
                    && !TextUtils.equals(userRole, DYBaseApplication.getInstance().getString(R.string.anchor))
                    && !TextUtils.equals(userRole, DYBaseApplication.getInstance().getString(R.string.super_baba))) {
                getView().setMode(19);
            } else if (TextUtils.equals("0", rtv) && "0".equals(liveStatus) && "2".equals(rt)
                    && !TextUtils.equals(userRole, DYBaseApplication.getInstance().getString(R.string.anchor))
                    && !TextUtils.equals(userRole, DYBaseApplication.getInstance().getString(R.string.super_baba))) {
                getView().setMode(20);
            }
        }
    }

    private String getRoleLabel(String roomGroup, String pg) {
        // roomGroup "5" wins over pg. For example, roomGroup "1" with pg "5" gives super_baba, but
        // a null roomGroup with pg "5" falls through to normal.
        if (roomGroup != null && roomGroup.equals("5")) {
            return DYBaseApplication.getInstance().getString(R.string.anchor);
        }

        if (roomGroup != null && "5".equals(pg)) {
            return DYBaseApplication.getInstance().getString(R.string.super_baba);
        }
        return DYBaseApplication.getInstance().getString(R.string.normal);
    }
}
