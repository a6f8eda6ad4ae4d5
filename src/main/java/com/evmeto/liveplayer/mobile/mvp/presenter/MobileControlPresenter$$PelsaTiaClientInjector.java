/*
 * Implements the PelsaTia solver for MobileControlPresenter, but the switch has only an empty
 * default, so every message type is ignored and no handler is called from here.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;

import java.util.Locale;

@SuppressWarnings({"unchecked", "RedundantCast"})
public class MobileControlPresenter$$PelsaTiaClientInjector<TARGET extends MobileControlPresenter> implements PelsaTiaSolver<TARGET> {

  public void solvePelsaTia(final TARGET presenter, final PelsaTia room) {
    final PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
    switch (room.getType().toLowerCase(Locale.US)) {
      default:
    }
  }
}
