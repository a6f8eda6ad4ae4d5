/*
 * Dispatch-side name for the full receive interface; it adds no methods.
 */
package com.evmeto.live.proxy.interfaces;

public interface LiveAgentDispatchDelegate extends LiveAgentReceiveAllDelegate {

}
