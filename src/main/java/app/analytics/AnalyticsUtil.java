/*
 * Wraps the Umeng analytics SDK in static helpers and holds a set of Chinese page and feature
 * labels as string constants. Callers set up the SDK through initSdk, which forwards to
 * UMConfigure.preInit. They then report sessions with resumeSession and pauseSession, page
 * visibility with startPage and endPage, and custom events with trackEvent or trackEventValue.
 * Each reporting helper returns silently when its Context, page name or event key is null, so a
 * missing argument drops that report instead of throwing. The class keeps no state of its own; all
 * bookkeeping lives inside the SDK.
 */
package app.analytics;

import android.content.Context;
import android.os.Process;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

/**
 * None of the constants below is read inside this class; a label only reaches the SDK when a
 * caller passes it to startPage or endPage, or uses it as an event key.
 */
public class AnalyticsUtil {

    // 关于我们
    public static final String ABOUT_US = "关于我们";
    // 意见反馈
    public static final String FEEDBACK = "意见反馈";
    // 评分
    public static final String RATE = "评分";
    // 登陆
    public static final String LOGIN = "登陆";
    // 注册
    public static final String REGISTER = "注册";
    // 忘记密码
    public static final String FORGOT_PASSWORD = "忘记密码";
    // 第三方登陆页
    public static final String THIRD_PARTY_LOGIN_PAGE = "第三方登陆页";

    // 手游中心
    public static final String MOBILE_GAME_CENTER = "手游中心";
    // 站内私信
    public static final String PRIVATE_MESSAGE = "站内私信";
    // 私信详情
    public static final String PRIVATE_MESSAGE_DETAIL = "私信详情";
    // 订单支付
    public static final String ORDER_PAY = "订单支付";
    // 支付结果
    public static final String PAY_RESULT = "支付结果";
    // 微信支付结果
    public static final String WECHAT_PAY_RESULT = "微信支付结果";

    //全部直播
    public static final String ALL_LIVE = "全部直播";
    //竖屏弹幕
    public static final String PORTRAIT_DANMU = "竖屏弹幕";
    // 子直播fragment
    public static final String SUB_LIVE_FRAGMENT = "子直播Fragment";
    // 首页娱乐
    public static final String HOME_ENTERTAINMENT = "首页娱乐";
    // 开播关注
    public static final String LIVE_FOLLOWING = "开播关注";
    // 未开播关注
    public static final String UNLIVE_FOLLOWING = "未开播关注";
    // 首页游戏
    public static final String HOME_GAME = "首页游戏";
    // 首页一级页面
    public static final String HOME_LEVEL1_PAGE = "首页一级页面";
    // 开播历史记录
    public static final String LIVE_HISTORY = "开播历史记录";
    // 未开播历史记录
    public static final String UNLIVE_HISTORY = "未开播历史记录";
    // 首页主页面
    public static final String HOME_MAIN_PAGE = "首页主页面";
    // 首页直播
    public static final String HOME_LIVE = "首页直播";
    // 游戏常用模块
    public static final String GAME_COMMON_MODULE = "游戏常用模块";
    // 首页推荐
    public static final String HOME_RECOMMEND = "首页推荐";
    // 首页户外
    public static final String HOME_OUTDOOR = "首页户外";
    // 游戏分类
    public static final String GAME_CATEGORY = "游戏分类";
    // 手机游戏
    public static final String MOBILE_GAME = "手机游戏";
    // 游戏分类列表
    public static final String GAME_CATEGORY_LIST = "游戏分类列表";
    // 其他游戏
    public static final String OTHER_GAME = "其他游戏";
    // 搜索结果
    public static final String SEARCH_RESULT = "搜索结果";
    // 其他游戏页面
    public static final String OTHER_GAME_PAGE = "其他游戏页面";
    // 直播大厅
    public static final String LIVE_HALL = "直播大厅";
    // 贡献排行榜
    public static final String CONTRIBUTION_RANKING = "贡献排行榜";
    // 直播详情
    public static final String LIVE_DETAIL = "直播详情";
    // 房间信息
    public static final String ROOM_INFO = "房间信息";
    // 直播播放器
    public static final String LIVE_PLAYER = "直播播放器";
    // 开播搜索结果
    public static final String LIVE_SEARCH_RESULT = "开播搜索结果";
    // 竖屏直播播放器
    public static final String PORTRAIT_LIVE_PLAYER = "竖屏直播播放器";
    // 未开播搜索结果
    public static final String UNLIVE_SEARCH_RESULT = "未开播搜索结果";
    // 分享
    public static final String SHARE = "分享";
    // 视频-推荐页面
    public static final String VIDEO_RECOMMEND_PAGE = "视频-推荐页面";
    // 播放器内登陆
    public static final String PLAYER_LOGIN = "播放器内登陆";
    // 视频-播放页
    public static final String VIDEO_PLAY_PAGE = "视频-播放页";
    // loading
    public static final String LOADING = "loading";
    // 视频-作者视频页
    public static final String VIDEO_AUTHOR_PAGE = "视频-作者视频页";
    // 平板用户广告页
    public static final String TABLET_USER_AD_PAGE = "平板用户广告页";
    // 关注-视频订阅
    public static final String FOLLOW_VIDEO_SUBSCRIBE = "关注-视频订阅";
    // 平板用户内容页
    public static final String TABLET_USER_CONTENT_PAGE = "平板用户内容页";
    // 个人中心-我的视频
    public static final String PERSONAL_MY_VIDEO = "个人中心-我的视频";
    // 个人中心
    public static final String PERSONAL_CENTER = "个人中心";
    public static final String PENGUIN_LIVE_LOGIN_API = "企鹅直播斗鱼移动端登陆接口";
    // 资料详情
    public static final String PROFILE_DETAIL = "资料详情";
    // 邮箱绑定
    public static final String EMAIL_BIND = "邮箱绑定";
    // 手机绑定
    public static final String PHONE_BIND = "手机绑定";
    // QQ绑定
    public static final String QQ_BIND = "QQ绑定";
    // 区号选择
    public static final String AREA_CODE_SELECT = "区号选择";
    // 国内手机验证
    public static final String DOMESTIC_PHONE_VERIFY = "国内手机验证";
    // 国外手机验证
    public static final String FOREIGN_PHONE_VERIFY = "国外手机验证";
    // 关注设置
    public static final String FOLLOW_SETTINGS = "关注设置";
    // 我的关注
    public static final String MY_FOLLOWS = "我的关注";
    // 观看历史
    public static final String WATCH_HISTORY = "观看历史";
    // 任务
    public static final String TASKS = "任务";
    // 系统设置
    public static final String SYSTEM_SETTINGS = "系统设置";

    /**
     * 初始化 umsdk
     *
     * @param isUMinit 传给 preInit 的标志（当前未使用）
     * @param context  上下文
     * @param channel  自定义渠道名
     * @param appKey   自定义KEY
     */
    public static void initSdk(boolean isUMinit, Context context, String channel, String appKey) {
        // Only context and channel are checked, so a null appKey still passes through to preInit
        // as given.
        if (context == null || channel == null) {
            return;
        }
        preInit(isUMinit, context, channel, appKey);
    }

    /**
     * UMConfigure.preInit takes appKey before channel, the reverse of this method's own parameter
     * order, so swapping the two arguments here would send the channel as the key. Unlike initSdk,
     * this method does no null checks, so calling it directly skips that guard.
     */
    public static void preInit(boolean LOGS, Context context, String channel, String appKey) {
        UMConfigure.preInit(context, appKey, channel);
    }

    /**
     * 会话恢复统计
     */
    public static void resumeSession(Context context) {
        if (context == null) {
            return;
        }
        // Pair this with pauseSession for the same screen so the SDK sees both ends of each
        // session span.
        MobclickAgent.onResume(context);
    }

    /**
     * 页面结束
     *
     * @param pageName 页面名称
     * @param context  上下文
     */
    public static void endPage(String pageName, Context context) {
        if (pageName == null || context == null) {
            return;
        }
        // The Context is only null-checked here and is never passed to the SDK; pageName has to
        // match the string given to startPage so the SDK can close that same page.
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 会话暂停统计
     */
    public static void pauseSession(Context context) {
        if (context == null) {
            return;
        }
        MobclickAgent.onPause(context);
    }

    /**
     * 事件统计
     *
     * @param context 页面
     * @param key     事件id
     * @param map     事件参数
     */
    public static void trackEvent(Context context, String key, HashMap<String, String> map) {
        if (context == null || key == null) {
            return;
        }
        // A null map sends a bare event carrying only the key; otherwise the map's entries go
        // along as event attributes, e.g. key "share" with {"from":"home"}.
        if (map == null) {
            MobclickAgent.onEvent(context, key);
        } else {
            MobclickAgent.onEvent(context, key, map);
        }

    }

    /**
     * 页面开始
     *
     * @param pageName 页面名称
     * @param context  上下文
     */
    public static void startPage(String pageName, Context context) {
        if (pageName == null || context == null) {
            return;
        }
        // As in endPage, the Context only gates the call and is not forwarded; the same pageName
        // must later reach endPage.
        MobclickAgent.onPageStart(pageName);
    }

    public static void trackEventValue(Context context, String key, HashMap<String, String> map,
                                       int value) {
        if (context == null || key == null) {
            return;
        }
        // Unlike trackEvent, map is forwarded even when it is null, together with the integer
        // value, e.g. key "pay" with value 30.
        MobclickAgent.onEventValue(context, key, map, value);
    }

    public static void exitApp(Context context) {
        // onKillProcess comes first so the SDK can save its pending data before System.exit(0)
        // ends the VM; the context is not null-checked here.
        MobclickAgent.onKillProcess(context);
        System.exit(0);
        Process.killProcess(Process.myPid());
    }
}
