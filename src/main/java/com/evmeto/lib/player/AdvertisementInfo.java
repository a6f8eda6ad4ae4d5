/*
 * Plain field holder pairing a byte payload with an int method and mPts.
 */
package com.evmeto.lib.player;

public class AdvertisementInfo {
    public byte[] mData;
    public int mMethod;
    public long mPts;
}
