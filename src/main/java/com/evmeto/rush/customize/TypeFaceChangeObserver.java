/*
 * Told when a new typeface has loaded; it reads getTypeface() itself.
 */
package com.evmeto.rush.customize;

public interface TypeFaceChangeObserver {

    void onTypefaceChanged();
}
