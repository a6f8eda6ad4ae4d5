/*
 * Callback interface with a single no-argument method signalling that loading has finished.
 */
package com.evmeto.rush.roomlist.fragment;

public interface OnLoadCompleteListener {
    void onLoadComplete();
}
