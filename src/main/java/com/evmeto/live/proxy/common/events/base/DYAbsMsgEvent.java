/*
 * Empty abstract base type for every event the send and post methods carry.
 */
package com.evmeto.live.proxy.common.events.base;

public abstract class DYAbsMsgEvent {

}
