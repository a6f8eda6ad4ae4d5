/*
 * Routes an incoming PelsaTia message to an AnchorInfoPresenter by its type string. "keeplive" and
 * "followed_count" are each read as their bean class, and the matching handler is posted to the
 * main thread through the dispatcher singleton. Any other type falls to the empty default and is
 * dropped.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.KeepLiveBean;
import com.evmeto.module.liveplayer.model.bean.FollowedCountBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

@SuppressWarnings({"unchecked", "RedundantCast"})
public class AnchorInfoPresenter$$PelsaTiaClientInjector<TARGET extends AnchorInfoPresenter> implements PelsaTiaSolver<TARGET> {

  public void solvePelsaTia(final TARGET target, final PelsaTia room) {
    final PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
    // Lowercasing with Locale.US means a type sent as "KeepLive" still matches, whatever the
    // device's default locale.
    switch (room.getType().toLowerCase(Locale.US)) {
      case "keeplive":
        dispatcher.runOnMainThread(new Runnable() {
          @Override public void run() {
            target.handleKeepLive(PelsaTiaFacade.getItemByClass(room, KeepLiveBean.class));
          }
        });
        break;
      case "followed_count":
        dispatcher.runOnMainThread(new Runnable() {
          @Override public void run() {
            target.handleFollowedCount(PelsaTiaFacade.getItemByClass(room, FollowedCountBean.class));
          }
        });
        break;
      default:
    }
  }
}
