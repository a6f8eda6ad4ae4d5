package com.evmeto.push.hook;

/**
 * Result of an alias or tag call: whether it succeeded and a message.
 */
public interface IPushTrackCallback {
    void onMessage(boolean success, String message);
}
