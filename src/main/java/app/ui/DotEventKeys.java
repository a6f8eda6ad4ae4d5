/*
 * String keys for analytics dot events, one constant per event, plus a prefix for private dots.
 * The values are the event names that get recorded, so changing a value changes what is reported.
 */
package app.ui;

public class DotEventKeys {
    // 友盟dot私有前缀
    public static final String UMENG_DOT_PREFIX = "UmengDot";

    /**
     * 启动窗口点击次数
     */
    public static final String CLICK_START_WINDOW = "click_startwindow";

    /**
     * 启动窗口展示
     */
    public static final String SHOW_START_WINDOW = "show_startwindow";

    /**
     * 红色圆形展示
     */
    public static final String SHOW_RED_ICON = "show_redicon";

    /**
     * 红色圆形点击
     */
    public static final String CLICK_RED_ICON = "click_redicon";

    /**
     * pv 点击
     */
    public static final String SHOW_PAGE = "show_page";

    /**
     * 首页轮播图点击
     */
    public static final String CLICK_HOME_BANNER = "click_homebanner";

    /**
     * This key has no description; like the others, its string is the recorded event name.
     */
    public static final String CLICK_EMONEY_BANNER = "click_emoneybanner";

    /**
     * 聊天室初始化
     */
    public static final String INIT_CHATROOM = "init_chatroom";

    /**
     * 充值、提现页面初始化
     */
    public static final String INIT_CASH_PAGE = "init_cashpage";

    /**
     * 点击我的钱袋
     */
    public static final String CLICK_MONEY_BUTTON = "click_moneybutton";

    /**
     * 点击我的
     */
    public static final String CLICK_MY_BUTTON = "click_mybutton";
}
