/*
 * Turns PelsaTia records or JSON text into RoomBean objects. toObject assigns the room fields
 * directly rather than through setters, after setting the tag, the server type and the optional
 * original string. The array form of toArray maps each element through toObject. The string form
 * parses with fastjson and returns null on empty input, an exception or a null result.
 */
package com.evmeto.sdk.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class RoomBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<RoomBean> {
    @Override
    public RoomBean toObject(PelsaTia pelsaTia) {
        RoomBean bean = new RoomBean();
        bean.setTag("RoomBean");
        bean.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        // The original string is fetched only when isNeedOriginalDanmuStr is true; otherwise it is
        // set to "".
        String originalDanmuString = bean.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "";
                bean.setOriginalDanmuString(originalDanmuString);
            // Keys match RoomBean's AliasKey values, so "username" fills useName and "ill_ct"
            // fills illegal_warning_content. Fields without an alias, such as pg or now, are read
            // under their own names.
            bean.useName = pelsaTia.getString(("username"));
        bean.roomGroup = pelsaTia.getString(("roomgroup"));
        bean.pg = pelsaTia.getString(("pg"));
        bean.is_illegal = pelsaTia.getString(("is_illegal"));
        bean.illegal_warning_content = pelsaTia.getString(("ill_ct"));
        bean.illegal_timestamp = pelsaTia.getString(("ill_ts"));
        bean.now = pelsaTia.getString(("now"));
        bean.npv = pelsaTia.getString(("npv"));
        bean.is_union_login = pelsaTia.getString(("is_union_login"));
                // level is never read here, so an injected RoomBean keeps level as null.
                return bean;
    }

    @Override
    public RoomBean[] toArray(PelsaTia[] webRooms) {
        // The result has the same length and order as webRooms.
        RoomBean[] result = new RoomBean[webRooms.length];
        for (int i = 0; i < webRooms.length; i++) {
            result[i] = this.toObject(webRooms[i]);
        }
        return result;
    }

    @Override
    public RoomBean[] toArray(String jsonStr) {
            // A null or empty string gives null, not a zero-length array.
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    List<RoomBean> res = JSON.parseArray(jsonStr, RoomBean.class);
                    if (res != null) {
                        return res.toArray(new RoomBean[res.size()]);
                    }
                } catch (Exception ex) {
                }
            }
            return null;
    }
}
