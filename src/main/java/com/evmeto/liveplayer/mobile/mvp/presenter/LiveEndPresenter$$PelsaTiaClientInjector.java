/*
 * Routes PelsaTia messages to a LiveEndPresenter, handling only type "rss" after lowercasing under
 * Locale.US. The message is read as a LiveStatusBean and passed to handleLiveStatus on the main
 * thread via the dispatcher. Other types are dropped by the empty default.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.LiveStatusBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

@SuppressWarnings({"unchecked", "RedundantCast"})
public class LiveEndPresenter$$PelsaTiaClientInjector<TARGET extends LiveEndPresenter> implements PelsaTiaSolver<TARGET> {

  public void solvePelsaTia(final TARGET target, final PelsaTia room) {
    final PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
    switch (room.getType().toLowerCase(Locale.US)) {
      case "rss":
        dispatcher.runOnMainThread(new Runnable() {
          @Override public void run() {
            target.handleLiveStatus(PelsaTiaFacade.getItemByClass(room, LiveStatusBean.class));
          }
        });
        break;
      default:
    }
  }
}
