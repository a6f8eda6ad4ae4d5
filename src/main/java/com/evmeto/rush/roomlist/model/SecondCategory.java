/*
 * Second-level category that fastjson parses from snake_case keys, plus a local flag for the
 * "more" entry. Identity rests on cate2Id alone, so two instances with the same id count as the
 * same element in collections.
 */
package com.evmeto.rush.roomlist.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SecondCategory implements Serializable {
    @JSONField(name = "cate2_id")
    public String cate2Id;
    @JSONField(name = "cate2_short_name")
    public String cate2ShortName;
    @JSONField(name = "cate1_id")
    public String cate1Id;
    @JSONField(name = "cate2_name")
    public String cate2Name;
    @JSONField(name = "icon_url")
    public String iconUrl;
    @JSONField(name = "square_icon_url")
    public String cateIconNew;
    @JSONField(name = "small_icon_url")
    public String smallIconUrl;
    @JSONField(name = "is_vertical")
    public String isVertical;

    //是否是附近分类
    @JSONField(name = "push_nearby")
    public String pushNearby;

    /**
     * Defaults to "0" and keeps that value when the JSON has no nrt key.
     */
    @JSONField(name = "nrt")
    public String roomType = "0";

    //是否是更多分类
    public boolean localIsMore;

    /**
     * Equal only to another SecondCategory with the same cate2Id, compared by TextUtils.equals, so
     * two null ids also compare equal; every other field, including localIsMore, is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (null == o)
            return false;
        if (o == this)
            return true;
        if (o instanceof SecondCategory) {
            SecondCategory target = (SecondCategory) o;
            return TextUtils.equals(cate2Id, target.cate2Id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses the hash of cate2Id so that objects with the same id hash alike; a null or empty id
        // falls back to Object.hashCode, so a null id does not throw here.
        return TextUtils.isEmpty(cate2Id) ? super.hashCode() : cate2Id.hashCode();
    }
}
