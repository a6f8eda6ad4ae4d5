/*
 * Event type that only passes its listener to BaseDotEvent and adds no state.
 */
package com.evmeto.dot.sdk.event;

import com.evmeto.dot.sdk.base.BaseDotEvent;
import com.evmeto.dot.sdk.callback.PointInitListenter;

/**
 * 普通埋点
 */
public class CommonDotEvent extends BaseDotEvent {

    public CommonDotEvent(PointInitListenter listener) {
        super(listener);
    }

}
