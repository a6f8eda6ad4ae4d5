/*
 * Delivers rss messages to LPLiveEndPresenter.onLiveStatus, with the body read as a
 * LiveStatusBean. The call is posted to the main thread through the dispatcher. Every other type
 * is ignored.
 */
package com.evmeto.liveplayer.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.LiveStatusBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

public class LPLiveEndPresenter$$PelsaTiaClientInjector<TARGET extends LPLiveEndPresenter>
        implements PelsaTiaSolver<TARGET> {

    @Override
    public void solvePelsaTia(final TARGET presenter, final PelsaTia room) {
        final PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        final String type = room.getType();

        // Lowercasing the type first lets "RSS" or "Rss" match the rss case as well.
        switch (type.toLowerCase(Locale.US)) {
            case "rss":
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.onLiveStatus(PelsaTiaFacade.getItemByClass(room, LiveStatusBean.class));
                    }
                });
                break;
        }

    }
}
