/*
 * Routes an incoming PelsaTia message to one of AudioPlayerActivity's handler methods, chosen by
 * the message type. The type is lowercased with Locale.US, so matching ignores case and is not
 * affected by the device locale. It is mapped to an index, and for a known index the body is
 * parsed into the matching bean inside a Runnable posted with PelsaTiaHost.runOnMain. Parsing and
 * the handler call therefore both happen when the main thread runs the Runnable. Unknown types are
 * dropped without any call.
 */
package com.evmeto.liveplayer.mobile.activity;

import com.evmeto.liveplayer.danmu.bean.UserTaskMsgBean;
import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.injection.IPelsaTiaClient;
import com.evmeto.pelsatia.injection.PelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaHost;
import com.evmeto.pelsatia.injection.PelsaTiaInjection;

import java.util.Locale;

public class AudioPlayerActivity$$PelsaTiaClientInjector<TARGET extends AudioPlayerActivity>
    implements IPelsaTiaClient<TARGET> {
  @Override
  public void inject(final TARGET target, final PelsaTia room) {
    PelsaTiaHost host = PelsaTiaHost.getInstance();
    // Stays -1 when the type matches none of the three cases, which sends the second switch to its
    // default branch.
    int solverIndex = -1;
    switch (room.getType().toLowerCase(Locale.US)) {
      case "loginres":
        solverIndex = 0;
        break;
      case "error":
        solverIndex = 1;
        break;
      case "ustrn":
        solverIndex = 2;
        break;
      default:
    }
    switch (solverIndex) {
      case 0:
        host.runOnMain(new Runnable() {
          @Override
          public void run() {
            // For example, a message of type "LoginRes" lowercases to "loginres", gets index 0,
            // and is parsed as a RoomBean for onRoomLogin.
            target.onRoomLogin(PelsaTiaInjection.parse(room,RoomBean.class));
          }
        });
        return;
      case 1:
        host.runOnMain(new Runnable() {
          @Override
          public void run() {
            target.onPelsaTiaError(PelsaTiaInjection.parse(room,ErrorBean.class));
          }
        });
        return;
      case 2:
        host.runOnMain(new Runnable() {
          @Override
          public void run() {
            target.onUserTaskEnd(PelsaTiaInjection.parse(room,UserTaskMsgBean.class));
          }
        });
        return;
      default:
        return;
    }
  }
}
