/*
 * Feeds room chat messages into the ChatPresenter base class. Each PelsaTia handler passes its
 * bean on to the matching base method. The room type it reports is always LiveType.NORMAL.
 */
package com.evmeto.liveplayer.mvp.presenter;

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

/**
 * 聊天面板
 */
@InjectPelsaTiaClient
public class LPDanmuListPresenter extends ChatPresenter {

    public LPDanmuListPresenter(Context context) {
        super(context);
    }

    @InjectPelsaTiaSolver("chatmsg")
    public void handleChatMsg(ChatMsgBean chatMsgBean) {
        // A message whose needFilter is true is logged under the danmuFilter tag and never reaches
        // onChatMsg; the other four handlers apply no filter.
        if (chatMsgBean.needFilter()) {
            AppLog.logInfoWithTag("danmuFilter", "filter danmu");
            return;
        }
        onChatMsg(chatMsgBean);
    }

    @InjectPelsaTiaSolver("chatres")
    public void handleChatRes(ChatResBean chatResBean) {
        onChatRes(chatResBean);
    }

    @InjectPelsaTiaSolver("upgrade")
    public void handleUpgrade(UpgradeBean upgradeBean) {
        onUpgrade(upgradeBean);
    }

    @InjectPelsaTiaSolver("upbc")
    public void handleUpbc(UpbcBean upbcBean) {
        onUpbc(upbcBean);
    }

    @InjectPelsaTiaSolver("dgbc")
    public void handleDgbc(DgbcBean dgbcBean) {
        onDgbc(dgbcBean);
    }

    @Override
    public LiveType getRoomType() {
        // Returns a fixed value, whatever Context or messages this presenter receives.
        return LiveType.NORMAL;
    }

}
