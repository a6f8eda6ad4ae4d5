/*
 * A symbol record for one noble level, mapped from JSON keys. Its plain getters and setters read
 * and write the public fields directly, with no checks or conversion. The five symbol pictures and
 * the three card backgrounds are separate strings. nobleExpireIcon is read from the mobile_ep_pic
 * key. Because the fields are public, callers may skip the accessors, and both routes see the same
 * values.
 */
package com.evmeto.module.liveplayer.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Description: 贵族标识
 */
public class NobleSymbolBean implements Serializable {
    @JSONField(name = "level")
    public String level;            //贵族等级
    @JSONField(name = "symbol_pic1")
    public String symbolPic1;        //横幅图片
    @JSONField(name = "symbol_pic2")
    public String symbolPic2;        //竖幅图片
    @JSONField(name = "symbol_pic3")
    public String symbolPic3;        //标识图标
    @JSONField(name = "symbol_pic4")
    public String symbolPic4;        //大号标识
    @JSONField(name = "symbol_pic5")
    public String symbolPic5;        //小号标识
    @JSONField(name = "symbol_name")
    public String symbolName;        //标识名称
    @JSONField(name = "hover_tips")
    public String hoverTips;        //悬停显示
    @JSONField(name = "click_link")
    public String clickLink;        //点击跳转地址
    /**
     * cardBg, cardBg1 and cardBg2 come from three separate keys; nothing here falls back from one
     * to another when a value is missing.
     */
    @JSONField(name = "card_bg")
    public String cardBg;
    @JSONField(name = "card_bg1")
    public String cardBg1;
    @JSONField(name = "card_bg2")
    public String cardBg2;
    /**
     * The Java name differs from the JSON key, so parsing depends on the annotation, not on the
     * field name.
     */
    @JSONField(name = "mobile_ep_pic")
    public String nobleExpireIcon;

    public String getLevel() {
        return level;
    }

    public String getSymbolPic1() {
        return symbolPic1;
    }

    public String getSymbolPic2() {
        return symbolPic2;
    }

    public String getSymbolPic3() {
        return symbolPic3;
    }

    public String getSymbolPic4() {
        return symbolPic4;
    }

    public String getSymbolPic5() {
        return symbolPic5;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public String getHoverTips() {
        return hoverTips;
    }

    public String getClickLink() {
        return clickLink;
    }

    /**
     * Each setter stores its argument as given, including null, with no validation.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    public void setSymbolPic1(String symbolPic1) {
        this.symbolPic1 = symbolPic1;
    }

    public void setSymbolPic2(String symbolPic2) {
        this.symbolPic2 = symbolPic2;
    }

    public void setSymbolPic3(String symbolPic3) {
        this.symbolPic3 = symbolPic3;
    }

    public void setSymbolPic4(String symbolPic4) {
        this.symbolPic4 = symbolPic4;
    }

    public void setSymbolPic5(String symbolPic5) {
        this.symbolPic5 = symbolPic5;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public void setHoverTips(String hoverTips) {
        this.hoverTips = hoverTips;
    }

    public void setClickLink(String clickLink) {
        this.clickLink = clickLink;
    }


    public String getCardBg() {
        return cardBg;
    }

    public void setCardBg(String cardBg) {
        this.cardBg = cardBg;
    }

    public String getCardBg1() {
        return cardBg1;
    }

    public void setCardBg1(String cardBg1) {
        this.cardBg1 = cardBg1;
    }

    public String getCardBg2() {
        return cardBg2;
    }

    public void setCardBg2(String cardBg2) {
        this.cardBg2 = cardBg2;
    }

    public String getNobleExpireIcon() {
        return nobleExpireIcon;
    }

    public void setNobleExpireIcon(String nobleExpireIcon) {
        this.nobleExpireIcon = nobleExpireIcon;
    }
}
