/*
 * Defines the short JSON key names used in heartbeat payloads. The top-level constants name fields
 * of the main report object built in WatchHeartbeat, and VideoKeys names the fields of the nested
 * object stored under extra. The strings are sent exactly as written, so changing one changes the
 * field name the server receives.
 */
package heartbeat;

public final class DotKeys {
    /**
     * 视频编号
     */
    public final static String videoId = "i";
    /**
     * 设备id, android为got+imei
     */
    public final static String deviceId = "d";
    /**
     * 客户端类型：android / pc / mac
     */
    public final static String clientType = "ct";

    /**
     * 版本
     */
    public final static String version = "ver";

    /**
     * 分辨率
     */
    public final static String resolution = "r";

    /**
     * 媒体时间
     */
    public final static String time = "t";

    /**
     * 服务端下发时间间隔
     */
    public final static String heartbeatCount = "hc";

    /**
     * 播放模式
     */
    public final static String mode = "m";

    /**
     * 直播间页面起播耗时
     */
    public final static String startTime = "st";

    /**
     * 播放状态
     */
    public final static String playState = "ps";

    /**
     * 播放用户
     */
    public final static String playTime = "pt";

    /**
     * sst
     */
    public final static String seekStartTime = "sst";

    /**
     * 视频流地址
     */
    public final static String streamUrl = "surl";

    /**
     * 播放唯一标识
     */
    public final static String pid = "p";

    /**
     * 累计观看时间
     */
    public final static String watchTime = "wt";

    /**
     * 构造环圈时间
     */
    public final static String loopTime = "lt";

    /**
     * video quality
     */
    public final static String quality = "q";

    /**
     * original time
     */
    public final static String originTime = "ot";

    /**
     * Its value is the nested video-info object itself rather than a string; WatchHeartbeat stores
     * its live videoInfo instance here.
     */
    public final static String extra = "e";

    /**
     * Keys for the nested object. lapTime and cumulativeTime are filled on stop events and removed
     * again on start events, and videoPid is built from videoIdKey.
     */
    public final static class VideoKeys {
        /**
         * video type
         */
        public final static String videoType = "vt";
        /**
         * lap time 之前的时间
         */
        public final static String lapTime = "ltime";

        /**
         * r_type
         */
        public final static String reportType = "r_type";
        /**
         * vid
         */
        public final static String videoIdKey = "vid";
        /**
         * vpid
         */
        public final static String videoPid = "vpid";

        /**
         * cumulative time 总共的时间
         */
        public final static String cumulativeTime = "ctime";
    }
}
