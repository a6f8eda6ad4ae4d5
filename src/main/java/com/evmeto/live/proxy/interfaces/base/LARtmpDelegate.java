/*
 * Extends the common stream callbacks with data, failure with its code and message, pause and
 * resume.
 */
package com.evmeto.live.proxy.interfaces.base;

public interface LARtmpDelegate extends LARtmpCommonDelegate {

    void onStreamData(Object object);

    void onStreamFailed(int errCode, String msg);

    void onStreamPaused();

    void onStreamResumed();

}
