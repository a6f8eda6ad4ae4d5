/*
 * Plain holder pairing a user ID string with an integer value.
 */
package com.evmeto.lib.player;

public class UserDB {
    public String mUserID;
    public int mDB;

}
