/*
 * Message event carrying a public int maxLength set by its constructor.
 */
package com.evmeto.module.liveplayer.model.event;

import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;

public class DanmuMaxLengthUpdateEvent extends DYAbsMsgEvent {
    public int maxLength;

    public DanmuMaxLengthUpdateEvent(int maxLength) {
        this.maxLength = maxLength;
    }
}
