/*
 * Routes incoming PelsaTia messages to FloatDanmuPresenter handlers by message type. solvePelsaTia
 * lower-cases the type, picks a bean class for it, and posts a Runnable to the dispatcher's main
 * thread. That Runnable converts the payload with PelsaTiaFacade and calls the matching handler.
 * The seven type strings match the InjectPelsaTiaSolver annotations on the presenter, and unknown
 * types are dropped.
 */
package com.evmeto.liveplayer.pip.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.liveplayer.danmu.bean.LiveStatusBean;
import com.evmeto.liveplayer.danmu.bean.OwnerComeBackBean;
import com.evmeto.liveplayer.danmu.bean.OwnerLeaveBean;
import com.evmeto.liveplayer.danmu.bean.RoomIllegalNotifyBean;
import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

/**
 * The TARGET bound lets each case call the presenter's public handler methods directly.
 */
public class FloatDanmuPresenter$$PelsaTiaClientInjector<TARGET extends com.evmeto.liveplayer.pip.mvp.presenter.FloatDanmuPresenter> implements PelsaTiaSolver<TARGET> {

    @Override
    public void solvePelsaTia(final TARGET target, final PelsaTia pelsaTia) {
        final PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();

        // Locale.US keeps lower-casing independent of the device locale, so "RII" still matches
        // "rii" on, for example, a Turkish-locale device.
        switch (pelsaTia.getType().toLowerCase(Locale.US)) {
            case "loginres":
                // Payload conversion happens inside the Runnable, so both the bean extraction and
                // the handler run on the main thread rather than on the caller's thread.
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onLoginResponse(PelsaTiaFacade.getItemByClass(pelsaTia, RoomBean.class));
                    }
                });
                break;
            case "error":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onDanmuError(PelsaTiaFacade.getItemByClass(pelsaTia, ErrorBean.class));
                    }
                });
                break;
            case "rii":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onRoomIllegal(PelsaTiaFacade.getItemByClass(pelsaTia, RoomIllegalNotifyBean.class));
                    }
                });
                break;
            case "rss":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onLiveStatus(PelsaTiaFacade.getItemByClass(pelsaTia, LiveStatusBean.class));
                    }
                });
                break;
            case "al":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onOwnerLeave(PelsaTiaFacade.getItemByClass(pelsaTia, OwnerLeaveBean.class));
                    }
                });
                break;
            case "ab":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onOwnerComeBack(PelsaTiaFacade.getItemByClass(pelsaTia, OwnerComeBackBean.class));
                    }
                });
                break;
            case "apkb":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onLinkMicBroadcast(PelsaTiaFacade.getItemByClass(pelsaTia, LinkPkBroadcastBean.class));
                    }
                });
                break;
            // Types without a case are ignored and never reach the presenter.
            default:
                break;
        }
    }

}
