package com.evmeto.lib.player;

/**
 * Report keys are short, mostly numeric strings, and each is distinct. Some sit out of order, such
 * as "16", "1000" and "2002", so check the whole list before adding a key.
 */
public class DotPlayerConstant {
    /**
     * 类别标识  0-默认 1-移联 2-手机 3-TV
     */
    public static final int CT_ANDROID = 2;
    public static final int CT_ANDROID_TV = 3;

    public static final String KEY_RID = "1"; //房间ID
    public static final String KEY_P2P = "2"; //p2p类型
    public static final String KEY_MIX = "3"; //切流

    public static final int MIX_NO = 0; //没有切流
    public static final int MIX_YES = 1; //切流

    public static final String KEY_NET = "4"; //网络

    /**
     * Codes start at 2; none is defined for 0 or 1.
     */
    public static final int NET_WIFI = 2; //2=> wifi
    public static final int NET_3G = 3;//3=> 3g
    public static final int NET_4G = 4;//4=> 4g
    public static final int NET_5G = 5;//5=>5g

    public static final String KEY_LT = "5";//直播线路 1-缓存线路01400000 (冷线路) 2-正常线路00000000 (热线路)

    public static final int LT_COLD = 1; //cold路
    public static final int LT_HOT = 2;//hot path

    public static final String KEY_STREAM_STATUS = "6"; // 是否开播中
    public static final String KEY_IS_B = "7"; // 是否回看状态
    public static final String KEY_UID = "8"; //用户id
    public static final String KEY_CT = "9"; //流类型
    public static final String KEY_RTYPE = "10"; //低延迟 1 (开启) 2 （路由关） 3 (超级签)
    public static final String KEY_RES = "11"; //档位id
    public static final String KEY_VTIME = "12"; //下次切档间隔时间
    public static final String KEY_ENV_LIVE = "13"; //是否预加载 0-直播 其他-预加载
    public static final String KEY_DELAY = "14";    //0-无延迟（默认） 1-正常延迟 2-高延迟 3-路由关开启 4-超级签开启
    public static final String KEY_BIZ_TYPE = "15"; //业务线（1 直播 2 点播)
    public static final String KEY_HTTP_DNS = "17";   //网络库类型：1 okhttp 2 系统httpdns 3 系统dns
    public static final String KEY_RETRY_TIMES = "21";   // 播放器切换次数
    public static final String KEY_OLD_RES = "22"; //旧分辨率


    public static final String KEY_SURL = "1001";
    public static final String KEY_CV = "1002";
    public static final String KEY_DEV = "1003";
    public static final String KEY_OS = "1004";
    public static final String KEY_DID = "1005";
    public static final String KEY_VID = "1006";
    public static final String KEY_CHANNEL = "1007"; //手机渠道号
    public static final String KEY_ACTION_TIME = "2014"; //行为发生时间

    public static final String KEY_STIME = "stime";  //开播时间
    public static final String KEY_LIVEROOM_TYPE = "liveroom-type"; //正直播类型
    public static final String KEY_VOD = "vod-play"; //点播类型
    public static final String KEY_SWITCHER = "switcher"; //用户主动切换标识
    public static final String KEY_ZONE = "zone-id"; //直播来源id(兼容低缓)
    /**
     * This is separate from KEY_P2P ("2"), which holds the p2p type.
     */
    public static final String KEY_ISP2P = "2002"; //是否走自建p2p
    public static final String KEY_CDN = "1000";
    public static final String KEY_CVC = "16";//上报成功标识

}
