package com.evmeto.lib.hawkeye.probe.dns;

import com.evmeto.lib.hawkeye.probe.BaseMessage;

/**
 * A resolve task for the host in BaseMessage.
 */
public class DNSMessage extends BaseMessage {

}
