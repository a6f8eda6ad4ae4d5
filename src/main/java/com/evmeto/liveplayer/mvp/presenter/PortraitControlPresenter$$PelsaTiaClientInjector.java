/*
 * Routes dispatcher messages to a PortraitControlPresenter. Only the "keeplive" type is handled:
 * it posts a call to onKeepLive with the message's KeepLiveBean to the main thread.
 */
package com.evmeto.liveplayer.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.KeepLiveBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;
import pelsatia.PelsaTiaSolver;

import java.util.Locale;

public class PortraitControlPresenter$$PelsaTiaClientInjector<TARGET extends PortraitControlPresenter> implements PelsaTiaSolver<TARGET> {

    @Override
    public void solvePelsaTia(TARGET p, PelsaTia pelsatia) {
        PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        // Lower-casing with Locale.US makes the match case-insensitive whatever the device locale;
        // any other type falls through and is ignored.
        switch (pelsatia.getType().toLowerCase(Locale.US)) {
            case "keeplive":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        p.onKeepLive(PelsaTiaFacade.getItemByClass(pelsatia, KeepLiveBean.class));
                    }
                });
                break;
        }
    }
}
