/*
 * Routes an incoming PelsaTia message to a PasswordRoomPresenter handler. A "loginres" message is
 * converted to a RoomBean and an "rss" message to a LiveStatusBean through
 * PelsaTiaFacade.getItemByClass, and the handler runs via runOnMainThread. Any other type is
 * ignored.
 */
package com.evmeto.module.liveplayer.mvp.password

import com.evmeto.liveplayer.danmu.bean.LiveStatusBean
import com.evmeto.sdk.danmu.bean.RoomBean
import com.evmeto.pelsatia.injection.PelsaTia
import pelsatia.PelsaTiaDispatcher
import pelsatia.PelsaTiaFacade
import pelsatia.PelsaTiaSolver
import java.util.Locale

public class `PasswordRoomPresenter$$PelsaTiaClientInjector`<TARGET : PasswordRoomPresenter> : PelsaTiaSolver<TARGET> {
  override fun solvePelsaTia(target: TARGET, room: PelsaTia) {
    val solverDispatcher = PelsaTiaDispatcher.getInstance()
    // Lowercasing with Locale.US makes "LoginRes" match "loginres" whatever the device language
    // is.
    val type = room.type.toLowerCase(Locale.US)
    when(type) {
      "loginres" -> solverDispatcher.runOnMainThread { target.onLoginResSolved(PelsaTiaFacade.getItemByClass(room, RoomBean::class.java)) }
      "rss" -> solverDispatcher.runOnMainThread { target.onLiveStatusChanged(PelsaTiaFacade.getItemByClass(room, LiveStatusBean::class.java)) }
      else -> {}
    }
  }
}
