/*
 * Routes a PelsaTia message to the matching handler on DanmuConnectManager. The message type is
 * lowercased, mapped to an index, and the payload is converted to that handler's bean class by
 * PelsaTiaFacade before the call. An unknown type keeps the index at -1 and nothing is called.
 * Only the lsas handler is posted to the main thread; every other handler runs on the thread that
 * called solvePelsaTia.
 */
package com.evmeto.sdk.danmu;

import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.LoginQueueResBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.sdk.danmu.bean.VideoError;
import com.evmeto.sdk.danmu.bean.VideoLoginRes;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;
import pelsatia.PelsaTiaSolver;

import java.util.Locale;

public class DanmuConnectManager$$PelsaTiaClientInjector<TARGET extends DanmuConnectManager> implements PelsaTiaSolver<TARGET> {
    @Override
    public void solvePelsaTia(final TARGET target, final PelsaTia pelsaTia) {
        PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        // Locale.US keeps the lowercasing independent of the device locale, so type strings from
        // the server always match the case labels.
        String solverType = pelsaTia.getType().toLowerCase(Locale.US);
        int sw = -1;
        switch (solverType) {
            case "vloginres":
                sw = 2;
                break;
            case "lsas":
                sw = 4;
                break;
            case "verr":
                sw = 3;
                break;
            case "error":
                sw = 0;
                break;
            case "loginres":
                sw = 1;
                break;
        }
        // The indices serve only to link the string switch to the dispatch switch. For example,
        // "LoginRes" lowercases to "loginres", gives 1, and calls onRoomLogin with a RoomBean.
        switch (sw) {
            case 0:
                target.onConnectError(PelsaTiaFacade.getItemByClass(pelsaTia, ErrorBean.class));
                break;
            case 1:
                target.onRoomLogin(PelsaTiaFacade.getItemByClass(pelsaTia, RoomBean.class));
                break;
            case 2:
                target.onVideoLogin(PelsaTiaFacade.getItemByClass(pelsaTia, VideoLoginRes.class));
                break;
            case 3:
                target.onVideoError(PelsaTiaFacade.getItemByClass(pelsaTia, VideoError.class));
                break;
            case 4:
                // Posted to the main thread, which matches the lsas solver annotation without
                // mainThread = false. onLoginQueue creates a CountDownTimer, and that timer ties
                // its callbacks to the thread that creates it.
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onLoginQueue(PelsaTiaFacade.getItemByClass(pelsaTia, LoginQueueResBean.class));
                    }
                });
                break;
        }
    }
}
