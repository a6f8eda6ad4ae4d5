/*
 * Feeds mobile-room chat messages into the ChatPresenter base: each PelsaTia handler forwards its
 * bean to the matching on* method, and chat messages first pass a filter. Attaching a view also
 * marks it as mobile danmu, and the room type reported is LiveType.MOBILE.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import android.content.Context;

import com.evmeto.liveplayer.danmu.bean.ChatMsgBean;
import com.evmeto.liveplayer.danmu.bean.ChatResBean;
import com.evmeto.liveplayer.danmu.bean.DgbcBean;
import com.evmeto.liveplayer.danmu.bean.UpbcBean;
import com.evmeto.liveplayer.danmu.bean.UpgradeBean;
import com.evmeto.module.liveplayer.util.constant.LiveType;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import app.logger.AppLog;

import app.room.ChatPresenter;

import app.live.view.DanmuContract;

@InjectPelsaTiaClient
public class MLPDanmuListPresenter extends ChatPresenter {

    public MLPDanmuListPresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(DanmuContract.DanmuView view) {
        super.attachView(view);
        // Runs after the base attach, so getView returns the newly attached view.
        getView().setMobileDanmu(true);
    }

    @InjectPelsaTiaSolver("chatmsg")
    public void handleChatMsg(ChatMsgBean chatMsg) {
        // Messages whose needFilter returns true are logged under the "danmuFilter" tag and
        // dropped before they reach onChatMsg.
        if (chatMsg.needFilter()) {
            AppLog.logInfoWithTag("danmuFilter", "filter danmu");
            return;
        }
        onChatMsg(chatMsg);
    }

    @InjectPelsaTiaSolver("chatres")
    public void handleChatRes(ChatResBean chatRes) {
        onChatRes(chatRes);
    }

    @InjectPelsaTiaSolver("upgrade")
    public void handleUpgrade(UpgradeBean upgrade) {
        onUpgrade(upgrade);
    }

    @InjectPelsaTiaSolver("upbc")
    public void handleUpbc(UpbcBean upbc) {
        onUpbc(upbc);
    }

    @InjectPelsaTiaSolver("dgbc")
    public void handleDgbc(DgbcBean dgbc) {
        onDgbc(dgbc);
    }

    @Override
    public LiveType getRoomType() {
        return LiveType.MOBILE;
    }
}
