/*
 * Maps five PelsaTia message types onto the matching handle methods of LPDanmuListPresenter:
 * chatmsg, chatres, upgrade, upbc and dgbc. Each message body is read as the bean class that the
 * method expects. Every call is queued on the main thread through the dispatcher, so the handlers
 * only ever touch the chat view from there. A type that matches no case is dropped without any
 * error.
 */
package com.evmeto.liveplayer.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.ChatMsgBean;
import com.evmeto.liveplayer.danmu.bean.ChatResBean;
import com.evmeto.liveplayer.danmu.bean.DgbcBean;
import com.evmeto.liveplayer.danmu.bean.UpbcBean;
import com.evmeto.liveplayer.danmu.bean.UpgradeBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

public class LPDanmuListPresenter$$PelsaTiaClientInjector<TARGET extends LPDanmuListPresenter>
        implements PelsaTiaSolver<TARGET> {

    @Override
    public void solvePelsaTia(final TARGET presenter, final PelsaTia room) {
        final PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        final String type = room.getType();

        // The case labels are lowercase to match the lowercased type, so both "ChatMsg" and
        // "chatmsg" reach handleChatMsg. They must stay in step with the presenter's
        // @InjectPelsaTiaSolver values.
        switch (type.toLowerCase(Locale.US)) {
            case "chatmsg":
                // The Runnable captures room rather than a parsed bean, so getItemByClass parses
                // the body later, on the main thread.
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.handleChatMsg(PelsaTiaFacade.getItemByClass(room, ChatMsgBean.class));
                    }
                });
                break;
            case "chatres":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.handleChatRes(PelsaTiaFacade.getItemByClass(room, ChatResBean.class));
                    }
                });
                break;
            case "upgrade":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.handleUpgrade(PelsaTiaFacade.getItemByClass(room, UpgradeBean.class));
                    }
                });
                break;
            case "upbc":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.handleUpbc(PelsaTiaFacade.getItemByClass(room, UpbcBean.class));
                    }
                });
                break;
            case "dgbc":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.handleDgbc(PelsaTiaFacade.getItemByClass(room, DgbcBean.class));
                    }
                });
                break;
        }

    }
}
