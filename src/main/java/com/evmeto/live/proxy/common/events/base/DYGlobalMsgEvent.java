/*
 * Empty abstract event type, a DYAbsMsgEvent, taken by the global send methods.
 */
package com.evmeto.live.proxy.common.events.base;

public abstract class DYGlobalMsgEvent extends DYAbsMsgEvent {

}
