/*
 * Empty root type of the LA callback interfaces, accepted by attachDelegate.
 */
package com.evmeto.live.proxy.interfaces.base;

public interface LABaseDelegate {
}
