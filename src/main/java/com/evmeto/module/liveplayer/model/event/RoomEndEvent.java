package com.evmeto.module.liveplayer.model.event;

import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;

/**
 * 房间结束事件
 */
public class RoomEndEvent extends DYAbsMsgEvent {
}
