/*
 * Same grouping as the receive-all interface but with the common lifecycle and stream variants,
 * leaving out per-step activity callbacks and the stream data, failure, pause and resume
 * callbacks.
 */
package com.evmeto.live.proxy.interfaces;

import com.evmeto.live.proxy.interfaces.base.LAActivityLifecycleCommonDelegate;
import com.evmeto.live.proxy.interfaces.base.LAAnchorLiveDelegate;
import com.evmeto.live.proxy.interfaces.base.LAEventDelegate;
import com.evmeto.live.proxy.interfaces.base.LARtmpCommonDelegate;

public interface LiveAgentReceiveCommonDelegate extends LAActivityLifecycleCommonDelegate, LAAnchorLiveDelegate, LAEventDelegate, LARtmpCommonDelegate {

}
