/*
 * Public mutable holder for one SEI message; numbers default to -1, data to null.
 */
package com.evmeto.lib.player;

public class DySeiMessage {
    public int mEvent = -1;
    public int mSubEvent = -1;
    public long mPts = -1;
    public byte[] mData = null;
    public int mDataLength = 0;
}
