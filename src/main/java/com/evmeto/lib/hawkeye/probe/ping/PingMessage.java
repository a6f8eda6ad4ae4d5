package com.evmeto.lib.hawkeye.probe.ping;

import com.evmeto.lib.hawkeye.probe.BaseMessage;

/**
 * A ping task: the host (in BaseMessage) and how many packets.
 */
public class PingMessage extends BaseMessage {
    public int count;
}
