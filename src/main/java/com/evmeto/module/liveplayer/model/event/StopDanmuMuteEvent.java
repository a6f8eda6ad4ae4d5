/*
 * Message event with no payload; its type alone is the signal.
 */
package com.evmeto.module.liveplayer.model.event;

import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;

/**
 * 关闭禁言
 */
public class StopDanmuMuteEvent extends DYAbsMsgEvent{

    public StopDanmuMuteEvent(){
    }
}
