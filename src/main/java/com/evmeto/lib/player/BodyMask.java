/*
 * Byte payload holder with an int mode and three ZIP_MODE constants beside it.
 */
package com.evmeto.lib.player;

public class BodyMask {
    public static final int ZIP_MODE_NONE  = 1;
    public static final int ZIP_MODE_BZIP2 = 2;
    public static final int ZIP_MODE_ZIP   = 3;

    public byte[] mData;
    public int mMode;
}
