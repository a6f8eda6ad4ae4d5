/*
 * Routes an incoming PelsaTia message to the DanmakuHelper handler for its type. The type is
 * lower-cased with Locale.US, so matching ignores case, and then mapped to an index. Each index
 * posts a Runnable through runOnMainThread that extracts the bean of the matching class and calls
 * the handler, so the handlers run on the main thread, not on the delivering thread. Types that
 * are not listed leave the index at -1 and are dropped.
 */
package com.evmeto.liveplayer.danmu.utils;

import com.evmeto.liveplayer.danmu.bean.ChatResBean;
import com.evmeto.liveplayer.danmu.bean.DanmuSendResponseBean;
import com.evmeto.liveplayer.danmu.bean.DanmukuBean;
import com.evmeto.liveplayer.danmu.bean.MuteInfoBean;
import com.evmeto.liveplayer.danmu.bean.NtmetBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

public class DanmakuHelper$$PelsaTiaClientInjector<TARGET extends DanmakuHelper> implements PelsaTiaSolver<TARGET> {
    @Override
    public void solvePelsaTia(final TARGET target, final PelsaTia pelsaTia) {
        PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        // -1 means no handler; only the five types below change it.
        int handlerIndex = -1;
        switch (pelsaTia.getType().toLowerCase(Locale.US)) {
            case "ntmet":
                handlerIndex = 4;
                break;
            case "chatres":
                handlerIndex = 1;
                break;
            case "muteinfo":
                handlerIndex = 3;
                break;
            case "chatmessage":
                handlerIndex = 2;
                break;
            // initcl maps to onSendResponse, matching that method's solver annotation.
            case "initcl":
                handlerIndex = 0;
                break;
        }
        switch (handlerIndex) {
            case 0:
                // The bean is extracted inside the Runnable, so conversion also happens on the
                // main thread.
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onSendResponse(PelsaTiaFacade.getItemByClass(pelsaTia, DanmuSendResponseBean.class));
                    }
                });
                return;
            case 1:
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onChatResponse(PelsaTiaFacade.getItemByClass(pelsaTia, ChatResBean.class));
                    }
                });
                return;
            case 2:
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onDanmakuResponse(PelsaTiaFacade.getItemByClass(pelsaTia, DanmukuBean.class));
                    }
                });
                return;
            case 3:
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onMuteInfo(PelsaTiaFacade.getItemByClass(pelsaTia, MuteInfoBean.class));
                    }
                });
                return;
            case 4:
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onNtmetInfo(PelsaTiaFacade.getItemByClass(pelsaTia, NtmetBean.class));
                    }
                });
                return;
            default:
                return;
        }
    }
}
