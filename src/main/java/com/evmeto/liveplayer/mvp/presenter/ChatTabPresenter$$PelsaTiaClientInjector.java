/*
 * Follows the same dispatch pattern as the other PelsaTia injectors, but the switch has no cases,
 * so every message type delivered for ChatTabPresenter is ignored after its type is read.
 */
package com.evmeto.liveplayer.mvp.presenter;

import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;

import java.util.Locale;

public class ChatTabPresenter$$PelsaTiaClientInjector<TARGET extends ChatTabPresenter>
        implements PelsaTiaSolver<TARGET> {

    @Override
    public void solvePelsaTia(final TARGET presenter, final PelsaTia room) {
        final PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
        final String type = room.getType();

        switch (type.toLowerCase(Locale.US)) {
        }

    }
}
