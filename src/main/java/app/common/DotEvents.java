/*
 * Collects event-tracking name constants and matching keys. Each key is the event name, a vertical
 * bar, then a page or module suffix. Code that implements or references this interface gets both
 * sets, plus whatever PageConfig declares, since the interface extends it.
 */
package app.common;

import app.dot2.PageConfig;

/**
 * 打点事件，各模块公用标准。
 */
public interface DotEvents extends PageConfig {
    /**
     * These are the bare event names; each one has a KEY_ constant below that adds its page or
     * module suffix.
     */
    interface DotEventNames {
        /**
         * 应用启动时显示的闪屏图片
         */
        String STARTUP_LOADING = "startup_loading";
        /**
         * 启动后回到前台
         */
        String STARTUP_BACK_DISPLAY = "startup_back_display";
        /**
         * 底部导航栏点击切换
         */
        String CLICK_NAVI_TYPE = "click_navi_type";

        //新人活动弹窗显示请求接口
        String SHOW_NEWUSER_EARN = "show_newuser_earn";
        //新人活动弹窗去赚钱按钮点击
        String CLICK_NEWUSER_EARN = "click_newuser_earn";
        //新人活动弹窗去赚钱按钮点击(关注、护航等点击返回)
        String CLICK_NEWUSER_EARN_CANCEL = "click_newuser_earn_cancel";

        //初始化不喜欢二级分区入口页面（分类）
        String INIT_PAGE_FIR_CLASSDZH = "init_page_fir_classdzh";
        //初始化不喜欢tag自定义页面（分类）
        String INIT_PAGE_SEL_TAG = "init_page_sel_tag";
        /**
         * Event name for the page_sel_anchor page; its key is KEY_INIT_PAGE_SEL_ANCHOR.
         */
        String INIT_PAGE_SEL_ANCHOR = "init_page_sel_anchor";
        //点击不喜欢二级分区入口页面，一键屏蔽并发现系列
        String CLICK_DIRENTER = "click_direnter";
        //点击不喜欢二级分区入口页面，自定义屏蔽按钮
        String CLICK_CREFORM = "click_creform";
        //点击不喜欢tag页面，自定义屏蔽按钮
        String CLICK_NEXT = "click_next";
        //点击不喜欢tag页面，不再收到预约提醒
        String CLICK_ENTER = "click_enter";

        /**
         * Both startup_evoke names get the com_module suffix in their keys below.
         */
        String STARTUP_EVOKE = "startup_evoke";
        String STARTUP_EVOKE_OTHER = "startup_evoke_other";

    }

    /**
     * Keys take the form name|suffix; for example, STARTUP_LOADING plus com_module gives
     * startup_loading|com_module. The first six keys and the last two all use com_module.
     */
    String KEY_STARTUP_LOADING = "startup_loading|com_module";

    String KEY_STARTUP_BACK_DISPLAY = "startup_back_display|com_module";

    String KEY_CLICK_NAVI_TYPE = "click_navi_type|com_module";

    String KEY_SHOW_NEWUSER_EARN = "show_newuser_earn|com_module";
    String KEY_CLICK_NEWUSER_EARN = "click_newuser_earn|com_module";
    String KEY_CLICK_NEWUSER_EARN_CANCEL = "click_newuser_earn_cancel|com_module";

    /**
     * Keys from here to KEY_CLICK_ENTER use page suffixes instead, and all four click keys use
     * page_fir_classdzh.
     */
    String KEY_INIT_PAGE_FIR_CLASSDZH = "init_page_fir_classdzh|page_fir_classdzh";
    String KEY_INIT_PAGE_SEL_TAG = "init_page_sel_tag|page_sel_tag";
    String KEY_INIT_PAGE_SEL_ANCHOR = "init_page_sel_anchor|page_sel_anchor";
    String KEY_CLICK_DIRENTER = "click_direnter|page_fir_classdzh";
    String KEY_CLICK_CREFORM = "click_creform|page_fir_classdzh";
    String KEY_CLICK_NEXT = "click_next|page_fir_classdzh";
    String KEY_CLICK_ENTER = "click_enter|page_fir_classdzh";

    String KEY_STARTUP_EVOKE = "startup_evoke|com_module";
    String KEY_STARTUP_EVOKE_OTHER = "startup_evoke_other|com_module";
}
