/*
 * Callbacks for room state changes, room closing and room refresh.
 */
package com.evmeto.module.liveplayer.listener;

public interface OnLiveRoomListener {

    void onRoomStateChanged(int what);

    void onRoomClosed();

    void onRoomRefresh();
}
