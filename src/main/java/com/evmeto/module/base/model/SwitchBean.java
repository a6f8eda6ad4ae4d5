/*
 * Remote feature-switch block deserialized by fastjson, holding mostly string flags, limits and
 * intervals under short JSON keys. A few fields start with defaults such as "30" or "0" that
 * remain when the payload omits the key, while the others stay null or zero. Nested classes bind
 * the mall, live QoS and category whitelist sub-objects. No methods are declared, so comparing
 * values against the constants here happens in the code that reads them.
 */
package com.evmeto.module.base.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SwitchBean implements Serializable {

    public static final String RANK_ON = "1";

    /**
     * Stored as text; RANK_ON "1" is the on value declared above, to be compared with equals
     * rather than ==.
     */
    @JSONField(name = "rank")
    public String rank;

    /**
     * 是否杀进程
     */
    @JSONField(name = "nokill")
    public String noKill;

    /**
     * 显示鱼吧动态的开关
     */
    @JSONField(name = "liveSocialSwitch")
    public String liveSocialSwitch;

    /**
     * 分享开关
     */
    @JSONField(name = "shareSwitch")
    public String shareSwitch;

    /**
     * The JSON key muteTimeLimit lands in audioExitTime, so searching for the key will not find
     * this field name.
     */
    @JSONField(name = "muteTimeLimit")
    public String audioExitTime;

    /**
     * lbs定位的刷新时间间隔（s）
     */
    @JSONField(name = "lbsRefresh")
    public String lbsRefresh = "30";

    /**
     * 弹幕客户端频率控制（ms）
     */
    @JSONField(name = "athenaDanmuFreq")
    public String danmuAlthenaFreq;

    /**
     * 发送弹幕客户端频率控制（ms）
     */
    @JSONField(name = "athenaFreq")
    public String sendMessageAlthenaFreq;

    /**
     * 限时活动开关
     */
    @JSONField(name = "expressActSwitch")
    public String expressActSwitch;

    /**
     * 日志开关
     */
    @JSONField(name = "log")
    public String errorLogSwitch;

    /**
     * The JSON key speech is bound to audioSwitch.
     */
    @JSONField(name = "speech")
    public String audioSwitch;

    @JSONField(name = "liveHomeSwitch")
    public String liveHomeSwitch;

    /**
     * 用户等级开关
     */
    @JSONField(name = "userLevelSwitch")
    public String userLevelSwitch;

    /**
     * 粉丝牌数量上限
     */
    @JSONField(name = "fansbadgeMaxCnt")
    public String fansMaxCnt;

    /**
     * 关注上限
     */
    @JSONField(name = "fwUpMaxCnt")
    public String fwUpMaxCnt;

    @JSONField(name = "siteMsg")
    public String siteMsg;

    @JSONField(name = "isWebView")
    public String isWebView;

    @JSONField(name = "sprinttopSwitch")
    public String sprinttopSwitch;

    @JSONField(name = "vivoADSwitch")
    public String vivoADSwitch;

    @JSONField(name = "shSwitch")
    public String shSwitch;

    @JSONField(name = "screenCastSwitch")
    public String screenCastSwitch;

    /**
     * appHome“发现” tab开关
     */
    @JSONField(name = "appHomeFindSwitch")
    public String appHomeFindSwitch;

    @JSONField(name = "guildSwitch")
    public String guildSwitch;

    /**
     * 展示分类名称标签的开关
     */
    @JSONField(name = "cateNameSwitch")
    public List<String> cateNameSwitch;

    @JSONField(name = "rvSwitch")
    public String rvSwitch;

    @JSONField(name = "useHttpDns")
    public String useHttpDns;

    /**
     * 主播申请入口的H5配置
     */
    @JSONField(name = "applyAnchorH5")
    public String applyAnchorH5;

    /**
     * 主播直播设置开关
     */
    @JSONField(name = "ownerLiveSetSwitch")
    public String ownerLiveSetSwitch;

    /**
     * 是否展示新游盒子红点
     */
    public static final String HIDE_NEW_GAME_DOT = "0";
    /**
     * Paired with HIDE_NEW_GAME_DOT "0" as the two values of newGame.
     */
    public static final String SHOW_NEW_GAME_DOT = "1";
    /**
     * Defaults to HIDE_NEW_GAME_DOT, so the dot stays hidden when the key is absent; an explicit
     * JSON null replaces the default with null.
     */
    @JSONField(name = "newGame")
    public String newGame = HIDE_NEW_GAME_DOT;

    /**
     * mgliveCate分类白名单
     */
    @JSONField(name = "mgliveCate")
    public MgliveCateBean mgliveCate;

    /**
     * 杀进程的取值
     * "0"为杀；"1"为不杀
     */
    public static final String KILL_APP = "0";
    /**
     * Together with KILL_APP these are the noKill values named in the comment above, so a noKill
     * of "1" means the process is not killed.
     */
    public static final String NOT_KILL_APP = "1";

    @JSONField(name = "dotAppListSwitch")
    public String dotAppListSwitch;

    @JSONField(name = "pointRand")
    public String pointRand;

    /**
     * 视频开关
     */
    @JSONField(name = "videoSwitch")
    public String videoSwitch;

    /**
     * shootHelper开关
     */
    @JSONField(name = "shootHelperSwitch")
    public String shootHelperSwitch;

    /**
     * nRatio is read as a float into dnsupload; when the key is absent it keeps the default 0.0f.
     */
    @JSONField(name = "nRatio")
    public float dnsupload;

    /**
     * 首页Vod 新视图tip 开关
     */
    @JSONField(name = "homeVodTip")
    public String homeVideoNewIconSwitch;

    /**
     * Keeps "0" when the payload has no anchorTaskTips key.
     */
    @JSONField(name = "anchorTaskTips")
    public String anchorTaskTips = "0";

    /**
     * vodFwStatCallInterval 调用间隔
     */
    @JSONField(name = "vodFwStatCallInterval")
    public String mVodFwStatCallInterval;

    /**
     * 邀请开关
     */
    @JSONField(name = "inviteSwitch")
    public String inviteSwitch;

    /**
     * 动态任务开关
     */
    @JSONField(name = "dynamicTaskSwitch")
    public int dynamicTaskSwitch;

    /**
     * 我的任务页面开关
     */
    @JSONField(name = "myTaskShowSwitch")
    public int myTaskShowSwitch;

    /**
     * Keeps "0" when the payload has no femalePrivilege key.
     */
    @JSONField(name = "femalePrivilege")
    public String femalePrivilege = "0";

    /**
     * 客户端入口是否开放
     */
    public static final String CLIENT_ENTRY_OPEND_STATE = "1";

    /**
     * 商城配置
     */
    @JSONField(name = "yumall")
    public Yumall yumall;

    /**
     * Yumall is an inner, non-static class, so each instance holds a reference to its enclosing
     * SwitchBean, and Java serialization of it also writes that outer object.
     */
    public class Yumall implements Serializable {
        /**
         * 开关
         */
        @JSONField(name = "isOpen")
        public String isOpen;
        /**
         * webview地址
         */
        @JSONField(name = "host")
        public String host;
    }

    /**
     * Also an inner class tied to an enclosing SwitchBean; open and interval are strings, so a
     * numeric interval must be parsed by whoever reads it.
     */
    public class LiveQos implements Serializable {
        /**
         * 是否启用LiveQos功能
         */
        @JSONField(name = "open")
        public String open;
        /**
         * LiveQos数据上传间隔
         */
        @JSONField(name = "interval")
        public String interval;
    }
    /**
     * Stays null when the payload carries no liveQos object.
     */
    @JSONField(name = "liveQos")
    public LiveQos liveQos;

    /**
     * Static, unlike Yumall and LiveQos, so it needs no enclosing SwitchBean; either list is null
     * when its key is absent.
     */
    public static class MgliveCateBean implements Serializable {
        @JSONField(name = "cate1")
        public List<String> cate1;
        @JSONField(name = "cate2")
        public List<String> cate2;
    }
}
