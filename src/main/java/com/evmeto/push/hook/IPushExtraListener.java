package com.evmeto.push.hook;

import com.evmeto.push.model.Message;

/**
 * Adds tags of its own to every tag update and may handle a push message first.
 */
public interface IPushExtraListener {
    String getPushExtraTags();

    boolean handlePushMsg(Message message);
}
