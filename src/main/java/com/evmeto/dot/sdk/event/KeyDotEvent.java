/*
 * Event type that forwards its listener to BaseDotEvent and adds nothing else.
 */
package com.evmeto.dot.sdk.event;

import com.evmeto.dot.sdk.base.BaseDotEvent;
import com.evmeto.dot.sdk.callback.PointInitListenter;

public class KeyDotEvent extends BaseDotEvent {

    public KeyDotEvent(PointInitListenter listener) {
        super(listener);
    }
}
