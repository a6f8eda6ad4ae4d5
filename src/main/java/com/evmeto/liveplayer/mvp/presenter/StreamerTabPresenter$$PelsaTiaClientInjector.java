/*
 * Routes dispatcher messages to a StreamerTabPresenter. Type "followed_count", matched
 * case-insensitively through Locale.US lower-casing, calls onFollowedCount with the message's
 * FollowedCountBean.
 */
package com.evmeto.liveplayer.mvp.presenter;

import com.evmeto.module.liveplayer.model.bean.FollowedCountBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;
import pelsatia.PelsaTiaSolver;

import java.util.Locale;

public class StreamerTabPresenter$$PelsaTiaClientInjector<TARGET extends StreamerTabPresenter> implements PelsaTiaSolver<TARGET> {

    @Override
    public void solvePelsaTia(TARGET p, PelsaTia pelsatia) {
        PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        switch (pelsatia.getType().toLowerCase(Locale.US)) {
            case "followed_count":
                // The call is posted to the main thread so the presenter's view updates run there;
                // other types are ignored.
                dispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        p.onFollowedCount(PelsaTiaFacade.getItemByClass(pelsatia, FollowedCountBean.class));
                    }
                });
                break;
        }
    }
}
