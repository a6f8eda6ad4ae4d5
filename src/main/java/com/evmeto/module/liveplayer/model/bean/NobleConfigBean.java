/*
 * Holds one noble level's privilege switches as raw strings from JSON, each tested by a has
 * method. Most tests share one rule: null or empty gives false, and otherwise only the exact text
 * "1" gives true. hasOpenNotify and hasSpeakerNumber instead accept any all-digit string with a
 * value above zero, so they work for counts. Fields with no has method, such as the prices, noble
 * name and sale flag, are read directly as strings.
 */
package com.evmeto.module.liveplayer.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.NumberUtils;

import java.io.Serializable;

/**
 * Description: 贵族配置
 */

public class NobleConfigBean implements Serializable {
    /**
     * The level stays a string, and no method here parses it.
     */
    @JSONField(name = "level")
    public String level;

    /**
     * 豪气点亮
     */
    @JSONField(name = "wlcm_effect")
    public String wlcmEffect;

    /**
     * 排行隐身
     */
    @JSONField(name = "top_list_hide")
    public String topListHide;

    /**
     * 禁言优免
     */
    @JSONField(name = "avoid_ban_speaking")
    public String avoidBanSpeaking;

    /**
     * 管理过期提醒
     */
    @JSONField(name = "open_notify")
    public String openNotify;

    /**
     * 贵族弹幕
     * 荣耀弹幕
     */
    @JSONField(name = "noble_barrage")
    public String nobleBarrage;

    /**
     * 进场特效
     * 贵族进场通知
     */
    @JSONField(name = "open_effect")
    public String openEffect;

    /**
     * 推荐主播
     */
    @JSONField(name = "recommend_anchor")
    public String recommendAnchor;

    /**
     * 等级加速
     */
    @JSONField(name = "upgrade_faster")
    public String upgradeFaster;

    /**
     * 续费赠送鱼翅
     */
    @JSONField(name = "renew_remand_gold")
    public String renewRemandGold;

    /**
     * 专享喇叭
     */
    @JSONField(name = "speaker_number")
    public String speakerNumber;

    /**
     * 超管权限
     */
    @JSONField(name = "super_admin_helper")
    public String superAdminHelper;

    /**
     * 定制礼物
     */
    @JSONField(name = "customize_gift")
    public String customizeGift;

    /**
     * 贵族礼物
     */
    @JSONField(name = "noble_gift")
    public String nobleGift;

    /**
     * 抗干扰
     */
    @JSONField(name = "divide")
    public String divide;

    /**
     * 连麦权限
     */
    @JSONField(name = "link_mike")
    public String linkMike;

    /**
     * No Javadoc here, but hasIntoRoomHide reads this field with the "1" rule.
     */
    @JSONField(name = "into_room_hide")
    public String intoRoomHide;

    /**
     * 是否可购买
     */
    @JSONField(name = "is_on_sell")
    public String isOnSell;

    /**
     * 首次开通赠送鱼翅
     */
    @JSONField(name = "first_remand_gold")
    public String firstRemandGold;

    /**
     * 贵族名称
     */
    @JSONField(name = "noble_name")
    public String nobleName;

    /**
     * 使用鱼翅开通
     */
    @JSONField(name = "use_gold_opening")
    public String useGoldOpening;

    /**
     * 首次开通价格
     */
    @JSONField(name = "first_open_price")
    public String firstOpenPrice;

    /**
     * 续费价格
     */
    @JSONField(name = "renew_price")
    public String renewPrice;

    public boolean hasIntoRoomHide() {
        if (TextUtils.isEmpty(intoRoomHide))
            return false;
        // TextUtils.equals alone would already give false for null or empty, so the guard above
        // only exits early. Text such as "01", " 1" or "true" still gives false.
        return TextUtils.equals(intoRoomHide, "1");
    }

    public boolean hasWelcome() {
        if (TextUtils.isEmpty(wlcmEffect))
            return false;
        return TextUtils.equals(wlcmEffect, "1");
    }

    /**
     * The same "1" rule holds for topListHide and for every other switch below, except the two
     * digit-based checks.
     */
    public boolean hasRankHide() {
        if (TextUtils.isEmpty(topListHide))
            return false;
        return TextUtils.equals(topListHide, "1");
    }

    public boolean hasAvoidBanSpeaking() {
        if (TextUtils.isEmpty(avoidBanSpeaking))
            return false;
        return TextUtils.equals(avoidBanSpeaking, "1");
    }

    public boolean hasOpenNotify() {
        if (TextUtils.isEmpty(openNotify))
            return false;
        // isDigitsOnly rejects a sign or a decimal point, so "-1" and "2.5" fail before any
        // conversion. "3" passes and gives true, while "0" passes this check but gives false
        // below.
        if (!TextUtils.isDigitsOnly(openNotify))
            return false;
        return NumberUtils.toInt(openNotify) > 0;
    }

    public boolean hasNobleBarrage() {
        if (TextUtils.isEmpty(nobleBarrage))
            return false;
        return TextUtils.equals(nobleBarrage, "1");
    }

    public boolean hasOpenEffect() {
        if (TextUtils.isEmpty(openEffect))
            return false;
        return TextUtils.equals(openEffect, "1");
    }

    public boolean hasRecommendAnchor() {
        if (TextUtils.isEmpty(recommendAnchor))
            return false;
        return TextUtils.equals(recommendAnchor, "1");
    }

    public boolean hasUpgradeFaster() {
        if (TextUtils.isEmpty(upgradeFaster))
            return false;
        return TextUtils.equals(upgradeFaster, "1");
    }

    /**
     * Uses the same digit-and-positive rule as hasOpenNotify: "5" gives true, while "0" or "five"
     * give false.
     */
    public boolean hasSpeakerNumber() {
        if (TextUtils.isEmpty(speakerNumber))
            return false;
        if (!TextUtils.isDigitsOnly(speakerNumber))
            return false;
        return NumberUtils.toInt(speakerNumber) > 0;
    }

    public boolean hasSuperAdminHelper() {
        if (TextUtils.isEmpty(superAdminHelper))
            return false;
        return TextUtils.equals(superAdminHelper, "1");
    }

    public boolean hasCustomizeGift() {
        if (TextUtils.isEmpty(customizeGift))
            return false;
        return TextUtils.equals(customizeGift, "1");
    }

    public boolean hasNobleGift() {
        if (TextUtils.isEmpty(nobleGift))
            return false;
        return TextUtils.equals(nobleGift, "1");
    }

    /**
     * The field is spelled linkMike while the method says LinkMic; both refer to the link_mike
     * key.
     */
    public boolean hasLinkMic() {
        if (TextUtils.isEmpty(linkMike))
            return false;
        return TextUtils.equals(linkMike, "1");
    }
}
