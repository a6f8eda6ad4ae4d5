/*
 * Adapts PelsaTia deliveries to a CppMsgReceiver by posting each payload through
 * PelsaTiaDispatcher to run on the main thread, where target.dispatch handles it.
 */
package com.evmeto.module.bridge.danmu;

import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;

public class CppMsgReceiver$$PelsaTiaClientInjector<TARGET extends CppMsgReceiver> implements PelsaTiaSolver<TARGET> {

    @Override
    public void solvePelsaTia(final TARGET target, final PelsaTia data) {
        PelsaTiaDispatcher.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                target.dispatch(data);
            }
        });
    }
}
