/*
 * Stream callbacks both receive interfaces share: started, stopped, and an error with its code and
 * message.
 */
package com.evmeto.live.proxy.interfaces.base;

public interface LARtmpCommonDelegate extends LABaseDelegate {

    void onStreamStopped();

    void onStreamError(int errCode, String msg);

    void onStreamStarted();

}
