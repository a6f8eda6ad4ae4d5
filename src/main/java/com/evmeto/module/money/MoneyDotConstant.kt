/*
 * Holds the event strings passed to PointManager. Each is an action name, a pipe, then either the
 * page code or the component code.
 */
package com.evmeto.module.money

class MoneyDotConstant {
    /**
     * 页面code
     */
    companion object {
        /**
         * This value is interpolated into the page event strings once, when the companion is
         * initialised, so clickCashEvent becomes "click_cash|page_emoney".
         */
        val pageName = "page_emoney"
        val comName = "com_module"

        /**
         * 页面初始化
         */
        var initPageEmoneyEvent = "init_page_emoney|$pageName"

        //点击金币明细
        var clickGoldDetailEvent = "click_gold_detail|$pageName"
        // 点击提现
        var clickCashEvent = "click_cash|$pageName"
        // 点击去注册
        var clickRegisterEvent = "click_register|$pageName"
        // 点击广告位
        var clickBannerEvent = "click_banner|$pageName"
        //点击icon位置
        var clickIconEvent = "click_icon|$pageName"

        /**
         * 展示的组件
         * 弹窗
         */
        var showRegisterEvent = "show_register|$comName"

        /**
         * 点击的组件
         * 弹窗
         */
        var clickEmoneyEvent = "click_emoney|$comName"
    }
}
