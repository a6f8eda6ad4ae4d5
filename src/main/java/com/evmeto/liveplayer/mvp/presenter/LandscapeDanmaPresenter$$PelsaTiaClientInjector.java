/*
 * Routes an incoming PelsaTia message to a LandscapeDanmaPresenter by its type string, lowercased
 * with Locale.US so matching does not depend on the device locale. Only "chatmsg" is handled: its
 * payload is read as a ChatMsgBean and passed to onChatMessage on the main thread, and every other
 * type is ignored.
 */
package com.evmeto.liveplayer.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.ChatMsgBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

public class LandscapeDanmaPresenter$$PelsaTiaClientInjector<TARGET extends LandscapeDanmaPresenter> implements PelsaTiaSolver<TARGET> {
    @Override
    public void solvePelsaTia(final TARGET target, final PelsaTia pelsaTia) {
        // 获取事件分发中心
        PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        // 获取类型标记字符串，并转换为小写字母
        String type = pelsaTia.getType().toLowerCase(Locale.US);
        switch (type) {
            case "chatmsg":// 消息(chatmsg)
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onChatMessage(PelsaTiaFacade.getItemByClass(pelsaTia, ChatMsgBean.class));
                    }
                });
                break;
            default:
                break;
        }
    }
}
