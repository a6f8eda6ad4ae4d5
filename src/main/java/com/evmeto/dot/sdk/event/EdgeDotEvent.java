/*
 * Event type that adds an optional key set for membership checks and passes its listener straight
 * to BaseDotEvent.
 */
package com.evmeto.dot.sdk.event;

import com.evmeto.dot.sdk.base.BaseDotEvent;
import com.evmeto.dot.sdk.callback.PointInitListenter;

import java.util.Set;

public class EdgeDotEvent extends BaseDotEvent {

    private Set<String> keys;

    public EdgeDotEvent(PointInitListenter listener) {
        super(listener);
    }

    public void setKeys(Set<String> keys) {
        this.keys = keys;
    }

    /**
     * Returns false until setKeys supplies a non-null set.
     */
    public boolean containsKey(String key) {
        return keys != null && keys.contains(key);
    }
}
