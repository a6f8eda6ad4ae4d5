/*
 * Holds the analytics event identifiers for the main module. ActionCode keeps the bare action
 * codes, and each outer constant of the same name appends a bar and a page or module tag, so
 * startupLoading here becomes "startup_loading|com_module". As interface fields they are all
 * implicitly public static final, and each value is fixed at compile time from these string
 * literals.
 */
package com.evmeto.rush;

import com.evmeto.dot.sdk.base.BaseDotConstant;

/**
 * @function 应用打点常量，主模块打点信息都在这里
 */
public interface AppDotConstant extends BaseDotConstant {
    /**
     * Action定义 -- ActionCode
     */
    interface ActionCode {
        /**
         * 开屏页s展示
         */
        String startupLoading = "startup_loading";

        /**
         * 开屏页返回前台展示
         */
        String startupBackDisplay = "startup_back_display";

        /**
         * 冷启动切换栏目
         */
        String clickNaviType = "click_navi_type";

        /**
         * 新人红包弹窗展示
         */
        String showNewuserEarn = "show_newuser_earn";

        /**
         * 点击新人红包弹窗
         */
        String clickNewuserEarn = "click_newuser_earn";

        /**
         * 点击新人红包关闭
         */
        String clickNewuserEarnCancel = "click_newuser_earn_cancel";

        /**
         * 入会签批页初始化
         */
        String initPageFirClassdzh = "init_page_fir_classdzh";

        /**
         * 标签选择页初始化
         */
        String initPageSelTag = "init_page_sel_tag";

        /**
         * 创建成功页
         */
        String initPageSelAnchor = "init_page_sel_anchor";

        /**
         * 集团页面点击好的
         */
        String clickDirenter = "click_direnter";

        /**
         * 入会签批页创建入会
         */
        String clickCreform = "click_creform";

        /**
         * 标签选择点击下一步
         */
        String clickNext = "click_next";

        /**
         * 创建成功页点击进入房间
         */
        String clickEnter = "click_enter";

        /**
         * 冷启唤醒
         */
        String startupEvoke = "startup_evoke";

        /**
         * 频道其他方式启动（应用内跳转等）
         */
        String startupEvokeOther = "startup_evoke_other";
    }

    //开屏页展示
    String startupLoading = ActionCode.startupLoading + "|com_module";

    //开屏页返回前台展示
    String startupBackDisplay = ActionCode.startupBackDisplay + "|com_module";

    //冷启动切换栏目
    String clickNaviType = ActionCode.clickNaviType + "|com_module";

    //新人红包弹窗展示
    String showNewuserEarn = ActionCode.showNewuserEarn + "|com_module";

    //新人红包开红包
    String clickNewuserEarn = ActionCode.clickNewuserEarn + "|com_module";

    //新人红包关闭弹窗
    String clickNewuserEarnCancel = ActionCode.clickNewuserEarnCancel + "|com_module";

    /**
     * Page-initialization events are tagged with the page they load, so this one yields
     * "init_page_fir_classdzh|page_fir_classdzh".
     */
    String initPageFirClassdzh = ActionCode.initPageFirClassdzh + "|page_fir_classdzh";

    /**
     * The tag-selection page init is tagged with its own page, giving
     * "init_page_sel_tag|page_sel_tag".
     */
    String initPageSelTag = ActionCode.initPageSelTag + "|page_sel_tag";

    /**
     * The creation-success page init takes the "page_sel_anchor" tag rather than the shared
     * com_module tag.
     */
    String initPageSelAnchor = ActionCode.initPageSelAnchor + "|page_sel_anchor";

    /**
     * The four click events from here through clickEnter each carry the page_fir_classdzh tag,
     * e.g. "click_direnter|page_fir_classdzh"; retagging one means editing that constant alone.
     */
    String clickDirenter = ActionCode.clickDirenter + "|page_fir_classdzh";

    String clickCreform = ActionCode.clickCreform + "|page_fir_classdzh";

    String clickNext = ActionCode.clickNext + "|page_fir_classdzh";

    String clickEnter = ActionCode.clickEnter + "|page_fir_classdzh";

    //冷启唤醒
    String startupEvoke = ActionCode.startupEvoke + "|com_module";

    //频道其他方式启动（应用内跳转等）
    String startupEvokeOther = ActionCode.startupEvokeOther + "|com_module";
}
