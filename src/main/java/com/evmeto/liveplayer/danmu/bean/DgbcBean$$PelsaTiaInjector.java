/*
 * Builds DgbcBean objects from PelsaTia records: after the shared tag, server-type and
 * original-string setup it copies ddct, llev and pu with getString. Arrays come either from
 * mapping each PelsaTia element through toObject or from fastjson parsing a JSON array, which
 * gives null on empty text, a thrown exception or a null list.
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
public class DgbcBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<DgbcBean> {

    @Override
    public DgbcBean toObject(PelsaTia pelsaTia) {
        DgbcBean dgbcBean = new DgbcBean();
        dgbcBean.setTag("DgbcBean");
        dgbcBean.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        dgbcBean.setOriginalDanmuString(dgbcBean.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "");
        dgbcBean.ddct = pelsaTia.getString("ddct");
        dgbcBean.llev = pelsaTia.getString("llev");
        dgbcBean.pu = pelsaTia.getString("pu");
        return dgbcBean;
    }

    @Override
    public DgbcBean[] toArray(PelsaTia[] webRooms) {
        // A null webRooms throws at length, and a null element makes toObject throw at getInt.
        DgbcBean[] dgbcBeans = new DgbcBean[webRooms.length];
        for (int i = 0; i < webRooms.length; i++) {
            dgbcBeans[i] = toObject(webRooms[i]);
        }
        return dgbcBeans;
    }

    @Override
    public DgbcBean[] toArray(String jsonArray) {
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                // This path skips toObject, so setTag is not called on these beans.
                List<DgbcBean> dgbcBeans = JSON.parseArray(jsonArray, DgbcBean.class);
                if (dgbcBeans != null) {
                    return dgbcBeans.toArray(new DgbcBean[dgbcBeans.size()]);
                }
            } catch (Exception ex) {
                return null;
            }

        }
        return null;
    }
}
