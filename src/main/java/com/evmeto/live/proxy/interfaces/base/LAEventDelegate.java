package com.evmeto.live.proxy.interfaces.base;

import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;
import com.evmeto.live.proxy.common.events.base.DYGlobalMsgEvent;

/**
 * Description : 消息事件监听
 */
public interface LAEventDelegate extends  LABaseDelegate {

    /**
     * 用于监听私有事件
     */
    void onMsgEvent(DYAbsMsgEvent msgEvent);

    /**
     * 用于监听全局事件
     */
    void onGlobalMsgEvent(DYGlobalMsgEvent msgEvent);

}
