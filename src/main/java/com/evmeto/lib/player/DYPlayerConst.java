/*
 * Defines the player's shared constants: integer codes for screen modes and screen transitions, a
 * PlayerOption enum that pairs each option key string with a Chinese description, and standalone
 * string keys for live adaptive-bitrate and screen-switch tuning. Nothing here holds state or
 * calls anything, and every value is a fixed public constant.
 */
package com.evmeto.lib.player;

public class DYPlayerConst {

    /**
     * Codes 1 to 3 name steady screen states, while 4 and 5 name a transition between full and
     * half screen, so all five must stay distinct.
     */
    public static final int SCREEN_TYPE_HALF_SCREEN = 1;//半屏
    public static final int SCREEN_TYPE_FULL_SCREEN = 2;//全屏
    public static final int SCREEN_TYPE_MINI_WINDOW = 3;//迷你视图

    public static final int SCREEN_TYPE_HALF_SCREEN_FROM_FULL = 4;//从全屏切换半屏
    public static final int SCREEN_TYPE_FULL_SCREEN_FROM_HALF = 5;//从半屏切换全屏
    /**
     * The DST codes are a separate two-value scale for the target screen. DST_SCREEN_TYPE_HALF and
     * SCREEN_TYPE_HALF_SCREEN are both 1, but the two families are not interchangeable.
     */
    public static final int DST_SCREEN_TYPE_NON_HALF = 0;//非半屏
    public static final int DST_SCREEN_TYPE_HALF = 1;//半屏


    /**
     * Each constant stores a key string in value and a readable label in desc. The keys mix
     * hyphens and underscores and do not always follow the constant's name (OPT_VIDEO_PIC_SIZE
     * holds "video-pictq-size"), so compare and copy them exactly as written.
     */
    public enum PlayerOption {
        OPT_LOOP("loop", "点播自动循环播放次数"),
        OPT_FRAMEDROP("framedrop", "播放器丢帧因子"),
        OPT_ENABLE_FRAMEDROP_DELAY("enable-framedrop-delay", "延时丢帧"),
        OPT_MAX_FPS("max-fps", "最大帧率"),
        OPT_MAX_BUFFER_SIZE("max-buffer-size", "缓冲区大小"),
        OPT_START_ON_PREPARED("start-on-prepared", "起播自动播放"),
        OPT_HIGH_BITRATE("high-bitrate", "是否高码率"),
        OPT_MEDIACODEC("mediacodec", "软硬解"),
        OPT_VIDEO_CACHING("video-caching", "精彩录制"),
        OPT_VIDEO_CACHING_DURATION("video-caching-duration", "精彩录制最大时长"),
        OPT_AUDIO_ONLY_MEDIA("audio-only-media", "音频播放"),
        OPT_ACCEL_CACHE("accel-cache", "使用cache功能"),
        OPT_PROBE_DISPLAY_WINDOW("probe-display-window", "ROI探测"),
        OPT_ADV_SET_TIMESTAMP("adv-set-timestamp", "SEI上报"),
        OPT_DISABLE_PRE_READ_ON_PAUSE("disable-pre-read-on-pause", "暂停之后不读取流数据"),
        OPT_AUTO_FAST_PLAY("auto-fast-play", "追帧功能"),
        /*RTC 设置相关的*/
        OPT_DIFF_LINE("diff_line", "直播是否是不同线路"),
        OPT_CURRENT_P2P_TYPE("current-p2p-type", "P2P类型"),
        OPT_ENV_TYPE("env_type", "主APP所在的环境"),
        OPT_RTC_STREAM_CONFIG("stream_config", "RTC流配置信息"),
        OPT_AUTO_RECONNECT_TIMES("auto_reconnect_times", "自动重连时长"),
        OPT_DOWNLOAD_CYCLE_MSEC("download_cycle_msec", "设置网速事件的上报周期"),

        /*Cache 缓存相关的参数设置*/
        OPT_CACHE_DIR("cache-dir", "预缓存的本地路径"),
        OPT_CACHE_URL("cache-url", "预缓存的流地址"),
        OPT_CACHE_TIMEOUT("cache-timeout", "预缓存过期时间"),
        OPT_LAST_PLAYTIME("last_playtime", "从指定位置开始预缓存"),

        /*预加载设置相关的*/
        OPT_KEY_SF_TAG("sf_tag", "正交分组小流量，直播节流使用"), //直播预加载

        /*直播自适应码率配置相关的*/
        OPT_LIVE_NEXT_URL("live-next-url", "自动档位切换新档位的流地址"),
        OPT_RESOLUTION_BITRATE("resolution-bitrate", "当前分辨率档位的码率，对于于拉流接口里面的bit值"),
        OPT_NEXT_RESOLUTION_BITRATE("next-resolution-bitrate", "目标分辨率档位的码率，对于于拉流接口里面的bit值"),
        OPT_AUTO_SWITCH_FAILED("auto-switch-failed", "自动切换失败的错误码"),
        OPT_AUTO_RESOLUTION_ENABLE("auto-resolution-enable", "自适应码率功能开启"),
        OPT_APP_SWITCHE_RESOLUTION("app-switch-resolution", "客户端检测到卡顿需要切换"),
        OPT_SCREEN_TYPE("screen-type", "全屏小屏类型"),

        /*视频点播切换URL相关的参数*/
        OPT_SWITCH_VOD_CACHE_DIR("switch-vod-cachedir", "点播无缝切换时新的流地址对应的缓存地址"),
        OPT_SWITCH_URL_INDEX("url-index", "流地址对应的index"),
        OPT_SWITCH_VOD_URL("switch-vod-url", "点播无缝切换时新的流地址"),
        OPT_VIDEO_PIC_SIZE("video-pictq-size", "渲染缓存区大小"),

        /* 直播场景, 直播前后台切换 */
        OPT_SWITCH_LIVE_URL("switch-live-url", "直播前后台切换时新的流地址"),
        OPT_SCREEN_SWITCH_ENABLE("screen-switch-enable", "大小屏切换功能开启"),
        OPT_SWITCH_SCREEN_URL("screen-switch-url", "直播大小屏切换时新的流地址"),
        OPT_SCREEN_SWITCH_FAILED("screen-switch-failed", "大小屏切换失败的错误码"),

        /*分辨率自适应相关的*/
        OPT_DY_AGC_ENABLE("enable-dy-agc", "开启dy-agc功能"),
        OPT_DYP2P_RTC_CATON_COUNT("v_kd_c", "自建P2P快直播卡顿总次数"),
        /**
         * The semicolon closes the constant list, so new options go before it and are separated by
         * commas.
         */
        OPT_DYP2P_RTC_CATON_TIME("v_kd_t", "自建P2P快直播卡顿总时长");

        public final String desc;
        public final String value;

        /**
         * Arguments come key first and description second, the reverse of the field declarations
         * above. Swapping them in a new entry silently puts the label into value.
         */
        PlayerOption(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String desc() {
            return desc;
        }

        /**
         * Returns the same string as the public value field; both accessors read fields fixed at
         * construction.
         */
        public String value() {
            return value;
        }
    }

    /**
     * These tuning keys are plain strings kept outside PlayerOption, so they have no description
     * and cannot be reached through PlayerOption.values().
     */
    public static final String AUTO_FORCE_SWITCH = "auto_force_switch"; //直播自适应: 是否超出码率策略强开
    public static final String AUTO_SYNC_TIMEOUT_MSEC = "auto_sync_timeout_msec"; //直播自适应: 获取桶数据的最大超时
    public static final String AUTO_CATON_TIME_ONCE_RATIO = "auto_10sec_caton_time_once_ratio"; //直播自适应: 单次卡顿超过10s的阈值
    public static final String AUTO_CATON_TIME_TOTAL_RATIO = "auto_10sec_caton_time_total_ratio"; //直播自适应: 卡顿总时长与10s比较的系数
    public static final String AUTO_CATON_COUNT_RATIO = "auto_10sec_caton_count_ratio"; //直播自适应: 卡顿次数与10s比较的系数
    public static final String AUTO_RES_BITRATE_RATIO = "auto_10sec_res_bitrate_ratio"; //直播自适应: 目标码率与10s比较的系数
    public static final String AUTO_DOWN_SPEED_RATIO = "auto_10sec_down_speed_ratio"; //直播自适应: 下载速度与10s比较的系数
    public static final String AUTO_CATON_COUNT_MIN = "auto_200sec_caton_count_min"; //直播自适应: 卡顿次数与200s比较的系数
    public static final String AUTO_CATON_TIME_MIN = "auto_200sec_caton_time_min"; //直播自适应: 卡顿总时长与200s比较的系数

    /**
     * Unlike the screen-switch options in PlayerOption, this key is a bare string that uses
     * underscores.
     */
    public static final String SCREEN_SWITCH_TIMEOUT_MSEC = "screen_switch_timeout_ms"; //大小屏: 大小屏切换最大时长阈值，超时停在原来的画面
}
