package com.evmeto.module.liveplayer.model.event;

import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;

/**
 * 启动播放器定时卡顿上报
 */
public class CheckCatonUploadEvent extends DYAbsMsgEvent {
}
