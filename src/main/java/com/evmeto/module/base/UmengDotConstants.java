/*
 * Event name strings for tracking: start window and red icon shows and clicks, page shows, banner
 * and button clicks, and chat room and cash page init events, plus a prefix string for these
 * events.
 */
package com.evmeto.module.base;

public class UmengDotConstants {
    public static final String UMENG_DOT_PREFIX = "UmengDot";


    public static final String CLICK_START_WINDOW = "click_startwindow";

    public static final String SHOW_START_WINDOW = "show_startwindow";

    public static final String SHOW_RED_ICON = "show_redicon";

    public static final String CLICK_RED_ICON = "click_redicon";

    /**
     * 页面打点
     */
    public static final String SHOW_PAGE = "show_page";

    /**
     * 点击打点
     */
    public static final String CLICK_HOME_BANNER = "click_homebanner";
    public static final String CLICK_EMONEY_BANNER = "click_emoneybanner";
    public static final String INIT_CHAT_ROOM = "init_chatroom";
    public static final String INIT_CASH_PAGE = "init_cashpage";
    public static final String CLICK_MONEY_BUTTON = "click_moneybutton";
    public static final String CLICK_MY_BUTTON = "click_mybutton";


}
