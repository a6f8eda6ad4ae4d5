/*
 * Turns danmu events into chat lines for an IDanmuListView. The protected handlers take chat
 * responses, messages, upgrade, upbc and dgbc beans. Each builds a ChatMsgBuilder with
 * DanmuChatUtil for the subclass's LiveType and adds it to the view when one is built. The upbc
 * and dgbc lines also need the room details stored in RoomInfoManager, for the nickname. A welcome
 * line is added once per stream on a pause callback, and stream stop clears the list and allows
 * the welcome again.
 */
package com.evmeto.module.liveplayer.mvp.presenter;

import android.content.Context;

import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.danmu.bean.ChatMsgBean;
import com.evmeto.liveplayer.danmu.bean.ChatMsgBuilder;
import com.evmeto.liveplayer.danmu.bean.ChatResBean;
import com.evmeto.liveplayer.danmu.bean.DgbcBean;
import com.evmeto.liveplayer.danmu.bean.UpbcBean;
import com.evmeto.liveplayer.danmu.bean.UpgradeBean;
import com.evmeto.liveplayer.danmu.utils.DanmakuUtil;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.mvp.contract.IDanmuListContract;
import com.evmeto.module.liveplayer.util.constant.LiveType;
import com.evmeto.tabchat.chatlist.DanmuChatUtil;
import com.evmeto.pelsatia.injection.PelsaTiaHost;

public abstract class DanmuListPresenter extends LiveMvpPresenter<IDanmuListContract.IDanmuListView> implements IDanmuListContract.IDanmuListPresenter {
    /**
     * True once the welcome line for the current stream has been added; reset in onStreamStopped.
     */
    private boolean welcomeSent;

    public DanmuListPresenter(Context context) {
        super(context);
        // Registered here; onLowMemory unregisters, and the base class also unregisters on low
        // memory and on activity destruction.
        PelsaTiaHost.getInstance().register(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        PelsaTiaHost.getInstance().unregister(this);
    }

    @Override
    public void onStreamStopped() {
        super.onStreamStopped();
        welcomeSent = false;
        if (isViewAttached()) {
            getView().clearDanmu();
        }
    }

    @Override
    public void onStreamPaused() {
        super.onStreamPaused();
        if (!isViewAttached()) {
            return;
        }
        // The flag is set only after the line is added, so if room details are not loaded yet, a
        // later pause tries again.
        if (!welcomeSent) {
            RoomInfoBean roomInfoBean = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class).getRoomInfo();
            if (roomInfoBean == null) {
                return;
            }
            String welcome = DYBaseApplication.getInstance().getString(R.string.lp_cm_welcome_share, roomInfoBean.nickname);
            getView().addDanmu(DanmuChatUtil.buildPlainMsg(getActivity(), getLiveType(), welcome));
            welcomeSent = true;
        }
    }

    protected abstract LiveType getLiveType();

    protected void handleChatRes(ChatResBean resBean) {
        if (!isViewAttached()) {
            return;
        }
        // Successful send acknowledgements are not shown. Of the rest, only responses that
        // DanmakuUtil classes as normal messages become lines; the others are dropped.
        if (DanmakuUtil.isSuccessResponse(resBean)) {
            return;
        }
        if (DanmakuUtil.isNormalMessage(resBean)) {
            ChatMsgBuilder chatMsgBuilder = DanmuChatUtil.buildDanmuMsg(getActivity(), getLiveType(), DanmakuUtil
                    .buildDanmakuFromRes(resBean));
            if (chatMsgBuilder != null) {
                getView().addDanmu(chatMsgBuilder);
            }
        }
    }

    protected void handleChatMsg(ChatMsgBean msgBean) {
        if (!isViewAttached()) {
            return;
        }
        ChatMsgBuilder chatMsgBuilder = DanmuChatUtil.buildDanmuMsg(getActivity(), getLiveType(), DanmakuUtil
                .buildDanmakuFromMsg(msgBean));
        if (chatMsgBuilder != null) {
            getView().addDanmu(chatMsgBuilder);
        }
    }

    protected void handleUpgrade(UpgradeBean upgradeBean) {
        if (!isViewAttached()) {
            return;
        }
        ChatMsgBuilder chatMsgBuilder = DanmuChatUtil.buildUpgradeMsg(getActivity(), getLiveType(), upgradeBean);
        if (chatMsgBuilder != null) {
            getView().addDanmu(chatMsgBuilder);
        }
    }

    protected void handleUpbc(UpbcBean upbcBean) {
        if (!isViewAttached()) {
            return;
        }
        // Without stored room details there is no nickname for the line, so the broadcast is
        // dropped.
        RoomInfoBean roomInfoBean = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class).getRoomInfo();
        if (roomInfoBean == null) {
            return;
        }
        ChatMsgBuilder chatMsgBuilder = DanmuChatUtil.buildAnchorUpgradeMsg(getActivity(), getLiveType(), upbcBean,
                roomInfoBean.nickname);
        if (chatMsgBuilder != null) {
            getView().addDanmu(chatMsgBuilder);
        }
    }

    protected void handleDgbc(DgbcBean dgbcBean) {
        if (!isViewAttached()) {
            return;
        }
        // Same rule as handleUpbc: no stored room details means no line.
        RoomInfoBean roomInfoBean = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class).getRoomInfo();
        if (roomInfoBean == null) {
            return;
        }
        ChatMsgBuilder chatMsgBuilder = DanmuChatUtil.buildKeepLevelFailMsg(getActivity(), getLiveType(), dgbcBean,
                roomInfoBean.nickname);
        if (chatMsgBuilder != null) {
            getView().addDanmu(chatMsgBuilder);
        }
    }
}
