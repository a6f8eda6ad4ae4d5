/*
 * Constant log tags for the player, mobile player, audio live, VOD and VOD list logs.
 */
package com.evmeto.module.liveplayer.common;

public class PlayerLogTag {

    //播放器Tag
    public static final String PLAYER = "player";

    public static final String MOBILE_PLAYER = "mobile_player";

    //语音直播的Tag
    public static final String AUDIO_PLAYER = "audio_player";

    public static final String VOD = "vod";

    public static final String VOD_LIST = "vod_list";


}
