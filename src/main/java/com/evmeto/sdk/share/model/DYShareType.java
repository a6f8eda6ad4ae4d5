/*
 * Lists the share targets, each constant carrying a fixed integer code in shareMedia, numbered 1
 * to 14 in declaration order.
 */
package com.evmeto.sdk.share.model;

public enum DYShareType {

    DY_WEIXIN(1),           // 分享到微信朋友
    DY_WEIXIN_CIRCLE(2),    // 分享到微信朋友圈
    DY_QQ(3),               // 分享到qq
    DY_QZONE(4),            // 分享到qq空间
    DY_SINA(5),             // 分享到微博
    DY_YUBA(6),             // 分享到鱼吧
    DY_SCREEN_SHOT(7),      // 分享到截屏分享
    DY_FRIENDS(8),          // 分享到好友
    DY_DOUYU_TV(9),
    DY_COPY_URL(10),        // 分享到url
    DY_VIDEO_PUBLISH(11),   // 分享到视频
    DY_EMPEROR_RECOM(12),   // 分享帝王推荐
    DY_SAVE_PIC(13),
    DY_ANCHOR_CARD(14);

    /**
     * The code comes only from the constant's argument, not from ordinal(), which would start at
     * 0.
     */
    DYShareType(int shareMedia) {
        this.shareMedia = shareMedia;
    }

    public int shareMedia;
}
