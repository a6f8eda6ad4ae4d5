/*
 * Callbacks for an anchor's live broadcast starting and stopping.
 */
package com.evmeto.live.proxy.interfaces.base;

public interface LAAnchorLiveDelegate extends LABaseDelegate {

    void onAnchorLiveStart();

    void onAnchorLiveStop();

}
