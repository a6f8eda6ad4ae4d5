/*
 * Joins the extended activity lifecycle, anchor live, message event and extended stream callbacks
 * into one interface for a single implementer.
 */
package com.evmeto.live.proxy.interfaces;

import com.evmeto.live.proxy.interfaces.base.LAActivityLifecycleDelegate;
import com.evmeto.live.proxy.interfaces.base.LAAnchorLiveDelegate;
import com.evmeto.live.proxy.interfaces.base.LAEventDelegate;
import com.evmeto.live.proxy.interfaces.base.LARtmpDelegate;

public interface LiveAgentReceiveAllDelegate extends LAActivityLifecycleDelegate, LAAnchorLiveDelegate, LAEventDelegate, LARtmpDelegate{

}
