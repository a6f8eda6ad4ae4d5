/*
 * Holds the numeric response codes that DanmakuUtil compares against the parsed resCode of chat
 * responses.
 */
package com.evmeto.liveplayer.danmu.utils;

public class DanmakuConst {
    public static final int CODE_SUCCESS = 0;
    public static final int MSG_TYPE_2 = 2;
    public static final int MSG_TYPE_5 = 5;
    public static final int MSG_TYPE_290 = 290;
    public static final int MSG_TYPE_289 = 289;
    public static final int MSG_TYPE_391 = 391;
}
