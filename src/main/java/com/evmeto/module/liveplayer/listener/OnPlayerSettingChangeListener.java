/*
 * Callbacks reporting scale mode, rate and line changes as integers.
 */
package com.evmeto.module.liveplayer.listener;

public interface OnPlayerSettingChangeListener {
    void onScaleModeChanged(int scaleType);

    void onRateChanged(int rate);

    void onLineChanged(int line);
}
