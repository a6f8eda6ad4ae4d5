/*
 * Adds the six per-step activity callbacks, from created through destroyed, on top of the common
 * lifecycle set.
 */
package com.evmeto.live.proxy.interfaces.base;

public interface LAActivityLifecycleDelegate  extends LAActivityLifecycleCommonDelegate {

    void onActivityCreated();
    void onActivityStarted();
    void onActivityResumed();
    void onActivityPaused();
    void onActivityStopped();
    void onActivityDestroyed();

}
