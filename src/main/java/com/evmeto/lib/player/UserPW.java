/*
 * Plain holder pairing user data text with an integer size.
 */
package com.evmeto.lib.player;

public class UserPW {
    public String mUserData;
    public int mDataSize;
}
