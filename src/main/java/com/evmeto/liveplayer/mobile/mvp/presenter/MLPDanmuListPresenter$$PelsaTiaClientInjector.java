/*
 * Routes PelsaTia messages to an MLPDanmuListPresenter by lowercased type. "chatmsg", "chatres",
 * "upgrade", "upbc" and "dgbc" each have a case that reads the message as the matching bean class
 * and posts the named handler to the main thread through the dispatcher. Types with no case fall
 * to the empty default and are not delivered.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.ChatMsgBean;
import com.evmeto.liveplayer.danmu.bean.ChatResBean;
import com.evmeto.liveplayer.danmu.bean.DgbcBean;
import com.evmeto.liveplayer.danmu.bean.UpbcBean;
import com.evmeto.liveplayer.danmu.bean.UpgradeBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaSolver;
import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;

import java.util.Locale;

@SuppressWarnings({"unchecked", "RedundantCast"})
public class MLPDanmuListPresenter$$PelsaTiaClientInjector<TARGET extends MLPDanmuListPresenter> implements PelsaTiaSolver<TARGET> {

  public void solvePelsaTia(final TARGET target, final PelsaTia room) {
    final PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
    // Lowercasing with Locale.US means a type sent as "ChatMsg" still matches "chatmsg",
    // independent of the device's default locale.
    switch (room.getType().toLowerCase(Locale.US)) {
      case "chatmsg":
        // Each case wraps its call in a Runnable so the handler runs on the main thread, whatever
        // thread delivered the message.
        dispatcher.runOnMainThread(new Runnable() {
          @Override public void run() {
            target.handleChatMsg(PelsaTiaFacade.getItemByClass(room, ChatMsgBean.class));
          }
        });
        break;
      case "chatres":
        dispatcher.runOnMainThread(new Runnable() {
          @Override public void run() {
            target.handleChatRes(PelsaTiaFacade.getItemByClass(room, ChatResBean.class));
          }
        });
        break;
      case "upgrade":
        dispatcher.runOnMainThread(new Runnable() {
          @Override public void run() {
            target.handleUpgrade(PelsaTiaFacade.getItemByClass(room, UpgradeBean.class));
          }
        });
        break;
      case "upbc":
        dispatcher.runOnMainThread(new Runnable() {
          @Override public void run() {
            target.handleUpbc(PelsaTiaFacade.getItemByClass(room, UpbcBean.class));
          }
        });
        break;
      case "dgbc":
        dispatcher.runOnMainThread(new Runnable() {
          @Override public void run() {
            target.handleDgbc(PelsaTiaFacade.getItemByClass(room, DgbcBean.class));
          }
        });
        break;
      default:
    }
  }
}
