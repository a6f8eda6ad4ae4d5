/*
 * Routes one incoming PelsaTia message to a PlayerActivity handler according to its type. For
 * "loginres" and "error", a Runnable that pulls the payload out as a RoomBean or an ErrorBean and
 * calls the matching target method is passed to the shared PelsaTiaDispatcher's runOnMainThread.
 * Any other type is ignored.
 */
package com.evmeto.liveplayer.activity;

import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;
import pelsatia.PelsaTiaSolver;

import java.util.Locale;

/**
 * Auto-generated PelsaTia client injector.
 */
public class PlayerActivity$$PelsaTiaClientInjector<TARGET extends PlayerActivity> implements PelsaTiaSolver<TARGET> {

    @Override
    public void solvePelsaTia(final TARGET target, final PelsaTia pelsatia) {
        PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        // Type matching ignores case, so a type of "LoginRes" still reaches the "loginres" branch.
        // Locale.US keeps the lowercasing independent of the device's locale.
        switch (pelsatia.getType().toLowerCase(Locale.US)) {
            case "loginres": {
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onLoginResponse(PelsaTiaFacade.getItemByClass(pelsatia, RoomBean.class));
                    }
                });
                break;
            }
            case "error": {
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onPelsaTiaError(PelsaTiaFacade.getItemByClass(pelsatia, ErrorBean.class));
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}
