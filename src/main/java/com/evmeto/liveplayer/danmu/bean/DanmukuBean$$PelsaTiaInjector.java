/*
 * Turns PelsaTia records into DanmukuBean objects and builds arrays of them. toObject sets the
 * tag, server type and original string first, copies each plain key with getString, and hands the
 * "sui" and "el" keys to the bean's own parsers, which decode their escaped text. The two toArray
 * overloads take different paths: the PelsaTia one runs every element through toObject, while the
 * JSON one lets fastjson fill the beans and returns null on empty input, a thrown exception or a
 * null list.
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
public class DanmukuBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<DanmukuBean> {

    @Override
    public DanmukuBean toObject(PelsaTia pelsaTia) {
        DanmukuBean danmukuBean = new DanmukuBean();
        danmukuBean.setTag("DanmukuBean");
        danmukuBean.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        // The original text is fetched only when the bean reports it needs it; otherwise an empty
        // string is stored.
        danmukuBean.setOriginalDanmuString(danmukuBean.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "");
        danmukuBean.Content = pelsaTia.getString("content");
        danmukuBean.resCode = pelsaTia.getString("rescode");
        // userInfo is decoded from the sui text by the bean itself, and stays null when that text
        // is empty.
        danmukuBean.parsePelsaTia2Obj(pelsaTia, "sui");
        danmukuBean.nickName = pelsaTia.getString("snick");
        danmukuBean.col = pelsaTia.getString("col");
        danmukuBean.cmt = pelsaTia.getString("cmt");
        danmukuBean.cid = pelsaTia.getString("cid");
        danmukuBean.nc = pelsaTia.getString("nc");
        danmukuBean.nl = pelsaTia.getString("nl");
        danmukuBean.bnn = pelsaTia.getString("bnn");
        danmukuBean.bl = pelsaTia.getString("bl");
        danmukuBean.brid = pelsaTia.getString("brid");
        danmukuBean.hc = pelsaTia.getString("hc");
        danmukuBean.ol = pelsaTia.getString("ol");
        danmukuBean.rev = pelsaTia.getString("rev");
        danmukuBean.hl = pelsaTia.getString("hl");
        danmukuBean.ifs = pelsaTia.getString("ifs");
        danmukuBean.sahf = pelsaTia.getString("sahf");
        danmukuBean.cwgid = pelsaTia.getString("cwgid");
        danmukuBean.hg = pelsaTia.getString("hg");
        danmukuBean.sid = pelsaTia.getString("sid");
        danmukuBean.lid = pelsaTia.getString("lid");
        // May be null when the el text is empty; readers use getEl to get an empty list instead.
        danmukuBean.el = danmukuBean.parsePelsaTia2List(pelsaTia, "el");
        return danmukuBean;
    }

    @Override
    public DanmukuBean[] toArray(PelsaTia[] webRooms) {
        DanmukuBean[] danmukuBeans = new DanmukuBean[webRooms.length];
        for (int i = 0; i < webRooms.length; i++) {
            danmukuBeans[i] = toObject(webRooms[i]);
        }
        return danmukuBeans;
    }

    @Override
    public DanmukuBean[] toArray(String jsonArray) {
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                // toObject is not called here, so setTag and the sui and el text decoding are not
                // applied to these beans.
                List<DanmukuBean> danmukuBeans = JSON.parseArray(jsonArray, DanmukuBean.class);
                if (danmukuBeans != null) {
                    return danmukuBeans.toArray(new DanmukuBean[danmukuBeans.size()]);
                }
            } catch (Exception ex) {
                return null;
            }

        }
        return null;
    }
}
