/*
 * Delivers incoming PelsaTia messages to MobilePlayerActivity's annotated handlers. solvePelsaTia
 * matches the message type without regard to case, extracts the payload as a RoomBean or an
 * ErrorBean, and posts the handler call to the main thread through the dispatcher. Types other
 * than the two listed are ignored.
 */
package com.evmeto.liveplayer.mobile.activity;

import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;
import pelsatia.PelsaTiaSolver;

import java.util.Locale;

/**
 * {@link com.evmeto.pelsatia.annotation.InjectPelsaTiaClient}
 */
public class MobilePlayerActivity$$PelsaTiaClientInjector<TARGET extends MobilePlayerActivity> implements PelsaTiaSolver<TARGET> {

    @Override
    public void solvePelsaTia(final TARGET target, final PelsaTia pelsaTia) {
        PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        // Lowercasing with Locale.US makes the match independent of the device locale, so
        // "LoginRes" and "LOGINRES" both reach the "loginres" case.
        switch (pelsaTia.getType().toLowerCase(Locale.US)) {
            case "loginres":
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
                        target.onPelsaTiaError(PelsaTiaFacade.getItemByClass(pelsaTia, ErrorBean.class));
                    }
                });
                break;
        }
    }
}
