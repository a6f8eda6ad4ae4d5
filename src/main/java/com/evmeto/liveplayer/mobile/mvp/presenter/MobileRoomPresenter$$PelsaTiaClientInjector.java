/*
 * Routes PelsaTia messages to a MobileRoomPresenter. Type "apkb", compared after lowercasing under
 * Locale.US, is read as a LinkPkBroadcastBean and passed to onLinkPkBroadcast on the main thread
 * through the dispatcher. Any other type is ignored by the empty default.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

@SuppressWarnings({"unchecked", "RedundantCast"})
public class MobileRoomPresenter$$PelsaTiaClientInjector<TARGET extends MobileRoomPresenter> implements PelsaTiaSolver<TARGET> {

  public void solvePelsaTia(final TARGET target, final PelsaTia room) {
    final PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
    switch (room.getType().toLowerCase(Locale.US)) {
      case "apkb":
        dispatcher.runOnMainThread(new Runnable() {
          @Override public void run() {
            target.onLinkPkBroadcast(PelsaTiaFacade.getItemByClass(room, LinkPkBroadcastBean.class));
          }
        });
        break;
      default:
    }
  }
}
