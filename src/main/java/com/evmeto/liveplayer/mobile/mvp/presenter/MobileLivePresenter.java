/*
 * Supplies the main live page's settings to BaseLivePresenter and relays its danmu callbacks to
 * the control strip. The max-length, mute and unmute callbacks become message events addressed to
 * LiveControlPresenter, whose onMsgEvent applies them to the input view. Link PK broadcasts arrive
 * through its PelsaTia client injector under the type "apkb".
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import android.content.Context;

import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.module.liveplayer.model.event.DanmuMaxLengthUpdateEvent;
import com.evmeto.module.liveplayer.model.event.DanmuMuteEvent;
import com.evmeto.module.liveplayer.model.event.StopDanmuMuteEvent;
import com.evmeto.module.liveplayer.mvp.presenter.BaseLivePresenter;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

/**
 * 主直播页相关的数据Presenter
 */
@InjectPelsaTiaClient
public class MobileLivePresenter extends BaseLivePresenter {

    public MobileLivePresenter(Context context) {
        super(context);
    }

    @Override
    protected int getLiveType() {
        return 2;
    }

    @Override
    protected int getStreamType() {
        return 0;
    }

    @Override
    protected String getStreamParam() {
        return "";
    }

    @Override
    public void onDanmuMaxLengthUpdate(int maxLength) {
        // Example: a limit of 30 becomes DanmuMaxLengthUpdateEvent(30), and LiveControlView then
        // caps its input at 30 characters.
        sendMsgEvent(LiveControlPresenter.class, new DanmuMaxLengthUpdateEvent(maxLength));
    }

    @Override
    public void onDanmuMute(String muteTip, boolean isMuteIp) {
        sendMsgEvent(LiveControlPresenter.class, new DanmuMuteEvent(muteTip, isMuteIp));
    }

    @Override
    public void onStopDanmuMute() {
        sendMsgEvent(LiveControlPresenter.class, new StopDanmuMuteEvent());
    }

    @InjectPelsaTiaSolver("apkb")
    public void startLinkPk(LinkPkBroadcastBean broadcast) {
        // A broadcast that arrives while no view is attached is dropped instead of being passed to
        // onLinkPkBroadcast.
        if (!isViewAttached()) {
            return;
        }

        onLinkPkBroadcast(broadcast);
    }
}
