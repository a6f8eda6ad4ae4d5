/*
 * Kinds of live room: normal, mobile live and voice room.
 */
package com.evmeto.module.liveplayer.util.constant;

public enum LiveType {
    NORMAL,
    MOBILE,//手机直播
    AUDIO,//语音房
}
