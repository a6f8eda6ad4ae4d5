/*
 * Short JSON field names used in heartbeat records. Top-level keys go into the main record; Ext
 * keys go into the nested object stored under extraInfo. These strings are what the server
 * receives, so renaming one changes the payload.
 */
package com.evmeto.sdk.watchheartbeat;

/**
 * 心跳埋点KEY
 */
public final class HeartbeatKey {

    /**
     * WatchHeartbeat initialises this to "0".
     */
    public static final String sequence = "i";
    /**
     * 设备号
     */
    public static final String deviceId = "d";
    /**
     * 客户端类型
     */
    public static final String clientType = "ct";
    /**
     * 版本号
     */
    public static final String version = "ver";
    /**
     * 直播间rid
     */
    public static final String roomId = "r";
    /**
     * 目前时间
     */
    public static final String time = "t";
    /**
     * 心跳间隔
     */
    public static final String heartCount = "hc";
    /**
     * 直播视频会话标识，唯一
     */
    public static final String pid = "p";
    /**
     * Pid对应的会话开始时刻
     */
    public static final String startTime = "st";
    /**
     * 心跳状态：1 开始，2 心跳，5 结束
     */
    public static final String pingState = "ps";
    /**
     * WatchHeartbeat defaults this to "0".
     */
    public static final String playType = "pt";
    /**
     * 这次session开始时刻
     */
    public static final String sessionStartTime = "sst";
    public static final String sourceUrl = "surl";
    /**
     * Uses the same letter as the form field that carries the whole payload, but it is a key
     * inside each record.
     */
    public static final String message = "m";
    /**
     * 观看时长（毫秒）
     */
    public static final String watchTime = "wt";
    /**
     * loop 状态
     */
    public static final String loopType = "lt";
    /**
     * 直播清晰度
     */
    public static final String quality = "q";
    /**
     * 服务器时间
     */
    public static final String originTime = "ot";
    /**
     * 扩展字段
     */
    public static final String extraInfo = "e";

    /**
     * WatchHeartbeat writes videoId, videoPid, lastLoopTime, cumulativeTime and roomType into this
     * nested object.
     */
    public static final class Ext {
        public static final String videoType = "vt";
        /**
         * 子视频id
         */
        public static final String videoId = "vid";
        /**
         * 子视频标识
         */
        public static final String videoPid = "vpid";
        /**
         * 单次loop时间（毫秒）
         */
        public static final String lastLoopTime = "ltime";
        /**
         * Holds the paused milliseconds summed over the session, written only on a stop record.
         */
        public static final String cumulativeTime = "ctime";
        /**
         * 房间类型
         */
        public static final String roomType = "r_type";
    }
}
