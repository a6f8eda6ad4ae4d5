/*
 * Builds KeepLiveBean objects from PelsaTia records by copying tick, uc, rap and hot with
 * getString after the shared tag, server-type and original-string setup. Arrays come from mapping
 * each PelsaTia element through toObject, or from fastjson parsing a JSON array, which gives null
 * for empty text, any exception or a null list.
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
public class KeepLiveBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<KeepLiveBean> {

    @Override
    public KeepLiveBean toObject(PelsaTia pelsaTia) {
        KeepLiveBean keepLiveBean = new KeepLiveBean();
        keepLiveBean.setTag("KeepLiveBean");
        keepLiveBean.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        keepLiveBean.setOriginalDanmuString(keepLiveBean.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "");
        // Whatever getString returns replaces the field outright, including tick's empty-string
        // default.
        keepLiveBean.tick = pelsaTia.getString("tick");
        keepLiveBean.uc = pelsaTia.getString("uc");
        keepLiveBean.rap = pelsaTia.getString("rap");
        keepLiveBean.hot = pelsaTia.getString("hot");
        return keepLiveBean;
    }

    @Override
    public KeepLiveBean[] toArray(PelsaTia[] webRooms) {
        KeepLiveBean[] keepLiveBeans = new KeepLiveBean[webRooms.length];
        for (int i = 0; i < webRooms.length; i++) {
            keepLiveBeans[i] = toObject(webRooms[i]);
        }
        return keepLiveBeans;
    }

    @Override
    public KeepLiveBean[] toArray(String jsonArray) {
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                // toObject is not used here, so setTag is not applied.
                List<KeepLiveBean> keepLiveBeans = JSON.parseArray(jsonArray, KeepLiveBean.class);
                if (keepLiveBeans != null) {
                    return keepLiveBeans.toArray(new KeepLiveBean[keepLiveBeans.size()]);
                }
            } catch (Exception ex) {
                return null;
            }

        }
        return null;
    }
}
