/*
 * Describes one gift as parsed from JSON, with display, animation and price values kept as raw
 * strings. Helper checks turn these string codes into booleans. Equality depends on id alone:
 * equals and hashCode both use only id, so two beans with the same id act as one key in sets and
 * maps, whatever their other fields hold.
 */
package com.evmeto.module.liveplayer.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import app.util.NumberUtils;

import java.io.Serializable;

/**
 * Description: 礼物
 */
public class GiftBean implements Serializable {
    /**
     * These constants share values but belong to different fields. GIFT_YUCHI is tested against
     * type and TYPE_RANK_GIFT against gt, though both are "2"; likewise GIFT_YUWAN and
     * TYPE_NOBLE_GIFT are both "1".
     */
    public static final String GIFT_YUCHI = "2";
    public static final String GIFT_YUWAN = "1";
    public static final String TYPE_NOBLE_GIFT = "1";  //贵族礼物
    public static final String TYPE_RANK_GIFT = "2";  //排行榜礼物

    @JSONField(name = "ef")
    public String ef = null;            //是否可连击
    @JSONField(name = "id")
    public String id = null;
    @JSONField(name = "name")
    public String name = null;            //礼物名称
    @JSONField(name = "pc")
    public String pc = null;            //礼物价格
    @JSONField(name = "type")
    public String type = null;        //礼物类型
    @JSONField(name = "mobile_icon_v2")
    public String mimg = null;            //礼物图标
    @JSONField(name = "cimg")
    public String cimg = null;            //礼物图标
    @JSONField(name = "pimg")
    public String pimg = null;            //礼物图标
    @JSONField(name = "gx")
    public String gx = "";            //礼物等级

    @JSONField(name = "mobimg")
    public String mobimg = null;            //动画图大
    @JSONField(name = "mobile_small_effect_icon")
    public String mobile_small_effect_icon = null;            //连击礼物图标（小）
    @JSONField(name = "mobile_stay_time")
    public String mobile_stay_time = null;            //单次礼物停留时间
    @JSONField(name = "mobile_big_effect_icon_0")
    public String mobile_big_effect_icon_0 = null;            //连击礼物图标（大）
    @JSONField(name = "pt")
    public String pt = null;            //期数
    @JSONField(name = "ch")
    public String alipayPresent = null;    //0系统礼物 1支付宝礼物
    @JSONField(name = "gt")
    public String gt;

    @JSONField(name = "gift_active_icon_style")
    public String giftActiveIconStyle;
    @JSONField(name = "gift_active_text")
    public String giftActiveText;
    @JSONField(name = "active_type")
    public String activeType;
    @JSONField(name = "face_ident")
    public String faceIdent;
    @JSONField(name = "face_st")
    public String faceStayTime;
    @JSONField(name = "face_effect")
    public String faceEffect;
    @JSONField(name = "effect")
    public String effect;
    @JSONField(name = "m_ef_gif_2")
    public String m_ef_gif_2;
    @JSONField(name = "m_ef_gif_1")
    public String m_ef_gif_1;

    /**
     * Defaults to "0" when the key is missing. refreshComboTime below has no JSONField annotation
     * and also starts at "0".
     */
    @JSONField(name = "hit_interval")
    public String hitInterval = "0";
    public String refreshComboTime = "0";

    @JSONField(name = "mgif")
    public String mobGif;

    /**
     * 礼物资源压缩包链接
     */
    @JSONField(name = "mobile_resource_zip")
    public String giftEffectZipUrl = "";

    /**
     * 节奏礼物使用的背景
     */
    @JSONField(name = "mobile_icon")
    public String rhythmBroadcastBg = "";

    public JSONObject extraJson = null;

    public String getPimg() {
        return pimg;
    }

    public void setPimg(String pimg) {
        this.pimg = pimg;
    }

    /**
     * equals is called on the constant, so a null type gives false instead of throwing; the match
     * is exact and case-sensitive.
     */
    public boolean isYUCHI() {
        return GIFT_YUCHI.equals(type);
    }

    public boolean isRankGift() {
        return GiftBean.TYPE_RANK_GIFT.equals(gt);
    }

    public boolean isFaceEffect() {
        // True only when faceEffect converts to a number above zero: "2" gives true, "0" gives
        // false.
        return NumberUtils.toInt(faceEffect) > 0;
    }

    public boolean hasAction() {
        // The local type hides the type field. Styles 1, 2 and 3 pass, so style "2" with text
        // "hot" gives true, while style "4" or an empty text gives false.
        int type = NumberUtils.toInt(giftActiveIconStyle);
        return type >= 1 && type <= 3 && !TextUtils.isEmpty(giftActiveText);
    }

    public boolean isRhythmGift() {
        // Reads activeType, not type, so a rhythm gift can have any type code.
        return "1".equals(activeType);
    }

    @Override
    public boolean equals(Object o) {
        // Checks run in order: null, then the same reference, then class; instanceof also accepts
        // subclasses.
        if (o == null) {
            return false;
        } else if (o == this) {
            return true;
        } else if (!(o instanceof GiftBean)) {
            return false;
        } else {
            GiftBean other = (GiftBean) o;
            // TextUtils.equals treats two null ids as equal, so two beans that both lack an id
            // compare equal.
            return TextUtils.equals(other.id, id);
        }
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals treating null ids as equal.
        return id == null ? 0 : id.hashCode();
    }

    public boolean is2kBattlestarGift() {
        // Compares ef with the exact string "101"; null gives false.
        return "101".equals(ef);
    }

}
