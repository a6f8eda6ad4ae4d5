/*
 * Builds each dot key by joining an event ID with a page ID through "|". For example,
 * INIT_STUDIO_LANDSCAPE becomes "init_page_studio_l|page_studio_l". Each key exists in a landscape
 * and a portrait form.
 */
package app.liveplayer;

import app.dot2.PageConfig;

/**
 * Extends PageConfig so that PageIds resolves here without qualification. For message box, send,
 * follow and share, each orientation has its own event ID as well as its own page. The red
 * envelope keys share one event ID across both orientations, so only the page suffix tells them
 * apart.
 */
public interface DotEventNames extends PageConfig {

    // 开始播放横屏UI
    String INIT_STUDIO_LANDSCAPE = DotEventPageIds.INIT_LANDSCAPE_EVENT + "|" + PageIds.PAGE_STUDIO_LANDSCAPE;
    // 开始播放竖屏UI
    String INIT_STUDIO_PORTRAIT = DotEventPageIds.INIT_PORTRAIT_EVENT + "|" + PageIds.PAGE_STUDIO_PORTRAIT;

    /***
     * 横屏UI界面点击消息输入框
     */
    String CLICK_LANDSCAPE_MSG_BOX = DotEventPageIds.CLICK_LANDSCAPE_MSG_BOX_EVENT + "|" + PageIds.PAGE_STUDIO_LANDSCAPE;
    /***
     * 竖屏UI界面点击消息输入框
     */
    String CLICK_PORTRAIT_MSG_BOX = DotEventPageIds.CLICK_PORTRAIT_MSG_BOX_EVENT + "|" + PageIds.PAGE_STUDIO_PORTRAIT;

    /**
     * 横屏UI界面点击发送消息
     */
    String CLICK_LANDSCAPE_MSG_SEND = DotEventPageIds.CLICK_LANDSCAPE_MSG_SEND_EVENT + "|" + PageIds.PAGE_STUDIO_LANDSCAPE;
    /**
     * 竖屏UI界面点击发送消息
     */
    String CLICK_PORTRAIT_MSG_SEND = DotEventPageIds.CLICK_PORTRAIT_MSG_SEND_EVENT + "|" + PageIds.PAGE_STUDIO_PORTRAIT;

    /**
     * 横屏UI界面点击关注
     */
    String CLICK_LANDSCAPE_FOLLOW = DotEventPageIds.CLICK_LANDSCAPE_FOLLOW_EVENT + "|" + PageIds.PAGE_STUDIO_LANDSCAPE;
    /**
     * 竖屏UI界面点击关注
     */
    String CLICK_PORTRAIT_FOLLOW = DotEventPageIds.CLICK_PORTRAIT_FOLLOW_EVENT + "|" + PageIds.PAGE_STUDIO_PORTRAIT;

    /**
     * 横屏界面，分享成功
     */
    String SHOW_LANDSCAPE_SHARE_SUCCESS = DotEventPageIds.SHOW_LANDSCAPE_SHARE_SUCCESS_EVENT + "|" + PageIds.PAGE_STUDIO_LANDSCAPE;
    /**
     * 竖屏界面，分享成功
     */
    String SHOW_PORTRAIT_SHARE_SUCCESS = DotEventPageIds.SHOW_PORTRAIT_SHARE_SUCCESS_EVENT + "|" + PageIds.PAGE_STUDIO_PORTRAIT;

    /**
     * 横屏界面，显示红包图标
     */
    String SHOW_LANDSCAPE_RED_ENVELOPE_ICON = DotEventPageIds.SHOW_RED_ENVELOPE_ICON_EVENT + "|" + PageIds.PAGE_STUDIO_LANDSCAPE;
    /**
     * 横屏界面，点击红包图标
     */
    String CLICK_LANDSCAPE_RED_ENVELOPE_ICON = DotEventPageIds.CLICK_RED_ENVELOPE_ICON_EVENT + "|" + PageIds.PAGE_STUDIO_LANDSCAPE;
    /**
     * 横屏界面，点击红包图标删除
     */
    String CLICK_LANDSCAPE_RED_ENVELOPE_ICON_DEL = DotEventPageIds.CLICK_RED_ENVELOPE_ICON_DEL_EVENT + "|" + PageIds.PAGE_STUDIO_LANDSCAPE;
    /**
     * 竖屏界面，显示红包图标
     */
    String SHOW_PORTRAIT_RED_ENVELOPE_ICON = DotEventPageIds.SHOW_RED_ENVELOPE_ICON_EVENT + "|" + PageIds.PAGE_STUDIO_PORTRAIT;
    /**
     * 竖屏界面，点击红包图标
     */
    String CLICK_PORTRAIT_RED_ENVELOPE_ICON = DotEventPageIds.CLICK_RED_ENVELOPE_ICON_EVENT + "|" + PageIds.PAGE_STUDIO_PORTRAIT;
    /**
     * 竖屏界面，点击红包图标删除
     */
    String CLICK_PORTRAIT_RED_ENVELOPE_ICON_DEL = DotEventPageIds.CLICK_RED_ENVELOPE_ICON_DEL_EVENT + "|" + PageIds.PAGE_STUDIO_PORTRAIT;

    /**
     * 分享
     */
    // 横屏分享
    String CLICK_LANDSCAPE_SHARE = DotEventPageIds.CLICK_LANDSCAPE_SHARE_EVENT + "|" + PageIds.PAGE_STUDIO_LANDSCAPE;
    // 竖屏分享
    String CLICK_PORTRAIT_SHARE = DotEventPageIds.CLICK_PORTRAIT_SHARE_EVENT + "|" + PageIds.PAGE_STUDIO_PORTRAIT;

    /**
     * Raw event IDs, used only as the left part of the joined keys above. Renaming one changes
     * every key built from it.
     */
    public static interface DotEventPageIds {

        // 开始播放横屏UI
        String INIT_LANDSCAPE_EVENT = "init_page_studio_l";
        // 开始播放竖屏UI
        String INIT_PORTRAIT_EVENT = "init_page_studio_p";
        // 点击消息输入框
        String CLICK_PORTRAIT_MSG_BOX_EVENT = "click_pmsg_box";
        // 点击消息输入框
        String CLICK_LANDSCAPE_MSG_BOX_EVENT = "click_lmsg_box";
        // 点击发送消息
        String CLICK_LANDSCAPE_MSG_SEND_EVENT = "click_lmsg_send";
        // 点击发送消息
        String CLICK_PORTRAIT_MSG_SEND_EVENT = "click_pmsg_send";
        // 点击关注
        String CLICK_LANDSCAPE_FOLLOW_EVENT = "click_lfollow";
        // 点击关注
        String CLICK_PORTRAIT_FOLLOW_EVENT = "click_pfollow";
        // 横屏界面，分享成功
        String SHOW_LANDSCAPE_SHARE_SUCCESS_EVENT = "show_lshare_succ";
        // 竖屏界面，分享成功
        String SHOW_PORTRAIT_SHARE_SUCCESS_EVENT = "show_pshare_succ";
        // 显示红包图标
        String SHOW_RED_ENVELOPE_ICON_EVENT = "show_rednvlp_icon";
        // 点击红包图标
        String CLICK_RED_ENVELOPE_ICON_EVENT = "click_rednvlp_icon";
        // 点击红包图标删除
        String CLICK_RED_ENVELOPE_ICON_DEL_EVENT = "click_rednvlp_icon_del";
        // 横屏分享
        String CLICK_LANDSCAPE_SHARE_EVENT = "click_lshare";
        // 竖屏分享
        String CLICK_PORTRAIT_SHARE_EVENT = "click_pshare";
    }

}
