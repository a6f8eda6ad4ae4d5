/*
 * Lifecycle callbacks shared by both receive interfaces, plus a boolean shouldIntercept query.
 */
package com.evmeto.live.proxy.interfaces.base;

import android.content.res.Configuration;

public interface LAActivityLifecycleCommonDelegate extends LABaseDelegate {
    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onDestroyed();

    boolean shouldIntercept();
}
