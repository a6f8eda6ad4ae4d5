/*
 * Event tracking keys for the live room page, declared in an interface that extends
 * BaseDotConstant so implementers get both sets. Each outer key joins an action code and a page
 * code with a vertical bar, for example "click_lshare|page_studio_l". Here page_studio_l marks
 * landscape and page_studio_p marks portrait. Most actions also carry l or p inside the action
 * text. The three red packet icon actions use the same action text in both orientations and differ
 * only in the page part. The nested ActionCode interface repeats the part before the bar on its
 * own.
 */
package com.evmeto.module.liveplayer;

import com.evmeto.dot.sdk.base.BaseDotConstant;

/**
 * 直播的打点
 */
public interface MLiveDotConstant extends BaseDotConstant {

    /**
     * 初始化_直播间页面-横屏（页面打点）
     */
    String INIT_STUDIO_LANDSCAPE = "init_page_studio_l|page_studio_l";
    /**
     * 初始化_直播间页面-竖屏（页面打点）
     */
    String INIT_STUDIO_PORTRAIT = "init_page_studio_p|page_studio_p";

    /**
     * 点击_私聊消息面板
     */
    String CLICK_LANDSCAPE_MSG_BOX = "click_lmsg_box|page_studio_l";
    /**
     * 点击_私聊消息面板
     */
    String CLICK_PORTRAIT_MSG_BOX = "click_pmsg_box|page_studio_p";
    /**
     * 点击_私聊消息发送
     */
    String CLICK_LANDSCAPE_MSG_SEND = "click_lmsg_send|page_studio_l";
    /**
     * 点击_私聊消息发送
     */
    String CLICK_PORTRAIT_MSG_SEND = "click_pmsg_send|page_studio_p";
    /**
     * 点击_关注
     */
    String CLICK_LANDSCAPE_FOLLOW = "click_lfollow|page_studio_l";
    /**
     * 点击_关注
     */
    String CLICK_PORTRAIT_FOLLOW = "click_pfollow|page_studio_p";
    /**
     * 显示_分享成功通知（页面打点）
     */
    String SHOW_LANDSCAPE_SHARE_SUCCESS = "show_lshare_succ|page_studio_l";
    /**
     * 显示_分享成功通知（页面打点）
     */
    String SHOW_PORTRAIT_SHARE_SUCCESS = "show_pshare_succ|page_studio_p";
    /**
     * 显示_红包提示标识
     */
    String SHOW_LANDSCAPE_REDNVLP_ICON = "show_rednvlp_icon|page_studio_l";
    /**
     * 点击_红包提示标识
     */
    String CLICK_LANDSCAPE_REDNVLP_ICON = "click_rednvlp_icon|page_studio_l";
    /**
     * 点击_红包提示标识-删除
     */
    String CLICK_LANDSCAPE_REDNVLP_ICON_DEL = "click_rednvlp_icon_del|page_studio_l";
    /**
     * 显示_红包提示标识
     */
    String SHOW_PORTRAIT_REDNVLP_ICON = "show_rednvlp_icon|page_studio_p";
    /**
     * 点击_红包提示标识
     */
    String CLICK_PORTRAIT_REDNVLP_ICON = "click_rednvlp_icon|page_studio_p";
    /**
     * 点击_红包提示标识-删除
     */
    String CLICK_PORTRAIT_REDNVLP_ICON_DEL = "click_rednvlp_icon_del|page_studio_p";
    /**
     * 点击_分享
     */
    String CLICK_LANDSCAPE_SHARE = "click_lshare|page_studio_l";
    /**
     * 点击_分享
     */
    String CLICK_PORTRAIT_SHARE = "click_pshare|page_studio_p";


    /**
     * Action parts of the outer keys without the page suffix. For example,
     * CLICK_PORTRAIT_SHARE_ACTION "click_pshare" matches CLICK_PORTRAIT_SHARE
     * "click_pshare|page_studio_p". There are 15 codes for the 18 outer keys because each of the
     * three red packet actions shares one code between landscape and portrait. Those three codes
     * therefore carry no orientation.
     */
    interface ActionCode {

        /**
         * 初始化_直播间页面-横屏（页面打点）
         */
        String INIT_STUDIO_LANDSCAPE_ACTION = "init_page_studio_l";
        /**
         * 初始化_直播间页面-竖屏（页面打点）
         */
        String INIT_STUDIO_PORTRAIT_ACTION = "init_page_studio_p";
        /**
         * 点击_私聊消息面板
         */
        String CLICK_LANDSCAPE_MSG_BOX_ACTION = "click_lmsg_box";
        /**
         * 点击_私聊消息面板
         */
        String CLICK_PORTRAIT_MSG_BOX_ACTION = "click_pmsg_box";
        /**
         * 点击_私聊消息发送
         */
        String CLICK_LANDSCAPE_MSG_SEND_ACTION = "click_lmsg_send";
        /**
         * 点击_私聊消息发送
         */
        String CLICK_PORTRAIT_MSG_SEND_ACTION = "click_pmsg_send";
        /**
         * 点击_关注
         */
        String CLICK_LANDSCAPE_FOLLOW_ACTION = "click_lfollow";
        /**
         * 点击_关注
         */
        String CLICK_PORTRAIT_FOLLOW_ACTION = "click_pfollow";
        /**
         * 显示_分享成功通知（页面打点）
         */
        String SHOW_LANDSCAPE_SHARE_SUCCESS_ACTION = "show_lshare_succ";
        /**
         * 显示_分享成功通知（页面打点）
         */
        String SHOW_PORTRAIT_SHARE_SUCCESS_ACTION = "show_pshare_succ";
        /**
         * 显示_红包提示标识
         */
        String SHOW_REDNVLP_ICON_ACTION = "show_rednvlp_icon";
        /**
         * 点击_红包提示标识
         */
        String CLICK_REDNVLP_ICON_ACTION = "click_rednvlp_icon";
        /**
         * 点击_红包提示标识-删除
         */
        String CLICK_REDNVLP_ICON_DEL_ACTION = "click_rednvlp_icon_del";
        /**
         * 点击_分享
         */
        String CLICK_LANDSCAPE_SHARE_ACTION = "click_lshare";
        /**
         * 点击_分享
         */
        String CLICK_PORTRAIT_SHARE_ACTION = "click_pshare";

    }

}
