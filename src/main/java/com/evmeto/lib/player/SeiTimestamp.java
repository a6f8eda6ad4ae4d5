/*
 * Mutable holder carrying a single timestamp in a public field.
 */
package com.evmeto.lib.player;

public class SeiTimestamp {
    public long mTimestamp;  ///< timestamp
}
