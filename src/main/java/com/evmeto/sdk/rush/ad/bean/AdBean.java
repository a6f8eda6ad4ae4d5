/*
 * Holds one ad's string fields plus a dotted flag in a Serializable bean. Nothing here validates
 * the public fields, so any of them may be null.
 */
package com.evmeto.sdk.rush.ad.bean;

import java.io.Serializable;

/**
 * 广告实体类
 */
public class AdBean implements Serializable {

    /**
     * 音频移动端 广告
     */
    public static final String TYPE_AUDIO_Mobile = "1";

    public String jumpType;
    /**
     * 广告图链接
     */
    public String pic;
    public String isVertical;
    public String verticalSrc;
    public String room_src;
    /**
     * 广告跳转链接
     */
    public String jumpTo;
    public String nrt;
    public String pid;

    public boolean dotted; //true 已打点
}
