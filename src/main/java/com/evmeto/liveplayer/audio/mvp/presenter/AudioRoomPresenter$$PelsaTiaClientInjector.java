/*
 * Each call fetches the shared dispatcher, lower-cases the message type and, for the one handled
 * type, posts a task that both converts the message to a LinkPkBroadcastBean and calls the
 * presenter. The conversion and the handler therefore both run on the main thread.
 */
package com.evmeto.liveplayer.audio.mvp.presenter;

import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaDispatcher;
import pelsatia.PelsaTiaFacade;
import pelsatia.PelsaTiaSolver;

import java.util.Locale;

/**
 * Routes each incoming PelsaTia message to the AudioRoomPresenter handler for its type. Types
 * without a case are ignored.
 */
public class AudioRoomPresenter$$PelsaTiaClientInjector<TARGET extends AudioRoomPresenter> implements PelsaTiaSolver<TARGET> {
	@Override
	public void solvePelsaTia(final TARGET target, final PelsaTia room) {
		PelsaTiaDispatcher dispatcher = PelsaTiaDispatcher.getInstance();
		{
			// Locale.US keeps the lower-casing the same on every device locale, so "APKB" matches
			// too.
			switch (room.getType().toLowerCase(Locale.US)) {
				case "apkb":
					dispatcher.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							target.onLinkPkBroadcast(PelsaTiaFacade.getItemByClass(room, LinkPkBroadcastBean.class));
						}
					});
					break;
			}
		}
	}
}
