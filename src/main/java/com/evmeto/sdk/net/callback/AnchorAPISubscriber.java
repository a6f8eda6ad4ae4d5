/*
 * Subscriber whose isAnchorRequest override always returns true.
 */
package com.evmeto.sdk.net.callback;

public abstract class AnchorAPISubscriber extends APISubscriber {
    @Override
    protected boolean isAnchorRequest() {
        return true;
    }
}
