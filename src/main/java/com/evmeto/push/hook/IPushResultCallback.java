package com.evmeto.push.hook;

/**
 * Told when switching push on or off took effect.
 */
public interface IPushResultCallback {
    void onSuccess();
}
