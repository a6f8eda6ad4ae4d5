/*
 * Builds EffectBean objects from PelsaTia records by copying eid, etp, sc and ef after the shared
 * setup, and builds arrays by mapping PelsaTia elements or by fastjson parsing a JSON array
 * string. The JSON path returns null for empty text, any exception or a null list, and does not
 * call toObject.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

/**
 * Auto generated, Don't modify it.
 */
public class EffectBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<EffectBean> {

    @Override
    public EffectBean toObject(PelsaTia pelsaTia) {
        // DanmukuBean.parseEl creates its EffectBean items directly with setters, not through this
        // method.
        EffectBean effectBean = new EffectBean();
        effectBean.setTag("EffectBean");
        effectBean.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        effectBean.setOriginalDanmuString(effectBean.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "");
        effectBean.eid = pelsaTia.getString("eid");
        effectBean.etp = pelsaTia.getString("etp");
        effectBean.sc = pelsaTia.getString("sc");
        effectBean.ef = pelsaTia.getString("ef");
        return effectBean;
    }

    @Override
    public EffectBean[] toArray(PelsaTia[] webRooms) {
        EffectBean[] effectBeans = new EffectBean[webRooms.length];
        for (int i = 0; i < webRooms.length; i++) {
            effectBeans[i] = toObject(webRooms[i]);
        }
        return effectBeans;
    }

    @Override
    public EffectBean[] toArray(String jsonArray) {
        // Empty or null text returns null before fastjson is reached.
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                List<EffectBean> effectBeans = JSON.parseArray(jsonArray, EffectBean.class);
                if (effectBeans != null) {
                    return effectBeans.toArray(new EffectBean[effectBeans.size()]);
                }
            } catch (Exception ex) {
                return null;
            }

        }
        return null;
    }
}
