/*
 * Message event pairing a user id with a muted flag; both fields are public and set once by the
 * constructor.
 */
package com.evmeto.module.liveplayer.model.event;

import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;

public class DanmuMuteEvent extends DYAbsMsgEvent {

    public String userId;
    public boolean muted;

    public DanmuMuteEvent(String userId, boolean muted) {
        this.userId = userId;
        this.muted = muted;
    }
}
