/*
 * Routes incoming messages to an AudioPlayerActivity by their type string, compared in lower case
 * with a fixed Locale.US so the device locale cannot change the matching. Each recognised type is
 * posted to the main thread, where its payload is extracted as a typed bean and handed to the
 * matching annotated method. Unrecognised types are dropped.
 */
package com.evmeto.liveplayer.audio.activity;

import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;
import pelsatia.PelsaTiaSolver;

import java.util.Locale;

public class AudioPlayerActivity$$PelsaTiaClientInjector<TARGET extends AudioPlayerActivity> implements PelsaTiaSolver<TARGET> {
    @Override
    public void solvePelsaTia(TARGET target, PelsaTia pelsaTia) {
        PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        String key = pelsaTia.getType().toLowerCase(Locale.US);
        switch (key) {
            case "loginres": {
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Extraction runs inside the Runnable, so the bean is built on the main
                        // thread just before delivery.
                        RoomBean bean = PelsaTiaFacade.getItemByClass(pelsaTia, RoomBean.class);
                        target.onLoginResponse(bean);
                    }
                });
                break;
            }
            case "error": {
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ErrorBean bean = PelsaTiaFacade.getItemByClass(pelsaTia, ErrorBean.class);
                        target.onPelsaTiaError(bean);
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}
