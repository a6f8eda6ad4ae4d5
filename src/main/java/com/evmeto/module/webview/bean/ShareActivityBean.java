/*
 * Holds share content read from JSON, where the keys name, content, link and url fill title,
 * content, link_url and img_url. For these four fields, both the getter and the setter pass the
 * value through StringUtils.htmlToText, so text is converted when stored through a setter and
 * again when read. platform is stored and returned as is. type defaults to SHARE_TYPE_LINK.
 */
package com.evmeto.module.webview.bean;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.StringUtils;

import java.io.Serializable;

public class ShareActivityBean implements Serializable {

    public static final String SHAREID_INVITE_FRIENDS = "invite_friends";//邀请好友
    public static final int SHARE_TYPE_LINK = 0; // 链接
    public static final int SHARE_TYPE_PIC = 1;  // 图片

    public int type = SHARE_TYPE_LINK;//0: 链接, 1:图片
    public String yubadata;
    public String scrsdesc;
    public String scrstitle;
    public String scrsurl;
    @JSONField(name = "shareId")
    public String shareId;
    public String from;
    @JSONField(name = "name")
    public String title;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "link")
    public String link_url;
    @JSONField(name = "url")
    public String img_url;
    @JSONField(name = "platform")
    public String platform = "0";

    public String getContent() {
        return StringUtils.htmlToText(content);
    }

    public String getImg_url() {
        return StringUtils.htmlToText(img_url);
    }

    public String getLink_url() {
        return StringUtils.htmlToText(link_url);
    }

    /**
     * Unlike the other getters, this one returns the raw value without htmlToText.
     */
    public String getPlatform() {
        return platform;
    }

    public String getTitle() {
        return StringUtils.htmlToText(title);
    }


    public void setContent(String content) {
        // A value set here and read back through getContent goes through htmlToText twice.
        this.content = StringUtils.htmlToText(content);
    }

    public void setImg_url(String img_url) {
        this.img_url = StringUtils.htmlToText(img_url);
    }

    public void setLink_url(String link_url) {
        this.link_url = StringUtils.htmlToText(link_url);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = StringUtils.htmlToText(title);
    }
}
