/*
 * Matches dispatched messages for a PortraitInputPresenter by type, lower-cased with Locale.US;
 * the switch lists no types, so no message reaches the presenter.
 */
package com.evmeto.liveplayer.mvp.presenter;

import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaSolver;

import java.util.Locale;

public class PortraitInputPresenter$$PelsaTiaClientInjector<TARGET extends PortraitInputPresenter> implements PelsaTiaSolver<TARGET> {

    @Override
    public void solvePelsaTia(final TARGET p, PelsaTia pelsatia) {
        PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        switch (pelsatia.getType().toLowerCase(Locale.US)) {

        }
    }
}
