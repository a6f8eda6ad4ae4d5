/*
 * Outbound side of the event callbacks. The non-global send and post methods take an
 * LAEventDelegate subtype together with a DYAbsMsgEvent, and the global ones take only a
 * DYGlobalMsgEvent. sendEventLegacy and sendEventAlt carry @Deprecated, while
 * sendGlobalEventLegacy does not.
 */
package com.evmeto.live.proxy.interfaces;

import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;
import com.evmeto.live.proxy.common.events.base.DYGlobalMsgEvent;
import com.evmeto.live.proxy.interfaces.base.LAEventDelegate;

public interface LiveAgentSendMsgDelegate {

    void sendEvent(Class<? extends LAEventDelegate> cls, DYAbsMsgEvent msgEvent);

    void sendGlobalEvent(DYGlobalMsgEvent msgEvent);

    @Deprecated
    void sendEventLegacy(Class<? extends LAEventDelegate> cls, DYAbsMsgEvent msgEvent);

    void sendGlobalEventLegacy(DYGlobalMsgEvent msgEvent);

    @Deprecated
    void sendEventAlt(Class<? extends LAEventDelegate> cls, DYAbsMsgEvent msgEvent);

    void postEvent(Class<? extends LAEventDelegate> delegate, DYAbsMsgEvent msgEvent);
}
