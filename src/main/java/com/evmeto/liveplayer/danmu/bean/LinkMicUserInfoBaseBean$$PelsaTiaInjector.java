/*
 * Builds LinkMicUserInfoBaseBean objects from PelsaTia records: after the shared tag, server-type
 * and original-string setup it copies uid, nn, icon and lv as strings and passes isChecked to the
 * inherited parsePelsaTia2Obj. Arrays come from mapping PelsaTia elements through toObject or from
 * fastjson parsing a JSON array string.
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
public class LinkMicUserInfoBaseBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<LinkMicUserInfoBaseBean> {

    @Override
    public LinkMicUserInfoBaseBean toObject(PelsaTia pelsaTia) {
        // isChecked starts false from the bean's initializer before any key is read.
        LinkMicUserInfoBaseBean linkMicUserInfoBaseBean = new LinkMicUserInfoBaseBean();
        linkMicUserInfoBaseBean.setTag("LinkMicUserInfoBaseBean");
        linkMicUserInfoBaseBean.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        linkMicUserInfoBaseBean.setOriginalDanmuString(linkMicUserInfoBaseBean.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "");
        linkMicUserInfoBaseBean.uid = pelsaTia.getString("uid");
        linkMicUserInfoBaseBean.nn = pelsaTia.getString("nn");
        linkMicUserInfoBaseBean.icon = pelsaTia.getString("icon");
        linkMicUserInfoBaseBean.lv = pelsaTia.getString("lv");
        // isChecked is a boolean, so it goes to parsePelsaTia2Obj instead of getString. This class
        // declares no override, so only the inherited method can move it off false.
        linkMicUserInfoBaseBean.parsePelsaTia2Obj(pelsaTia, "isChecked");
        return linkMicUserInfoBaseBean;
    }

    @Override
    public LinkMicUserInfoBaseBean[] toArray(PelsaTia[] webRooms) {
        // The result has one slot per input element in the same order; a null element makes
        // toObject throw at getInt.
        LinkMicUserInfoBaseBean[] linkMicUserInfoBaseBeans = new LinkMicUserInfoBaseBean[webRooms.length];
        for (int i = 0; i < webRooms.length; i++) {
            linkMicUserInfoBaseBeans[i] = toObject(webRooms[i]);
        }
        return linkMicUserInfoBaseBeans;
    }

    @Override
    public LinkMicUserInfoBaseBean[] toArray(String jsonArray) {
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                // This path skips toObject, so setTag and the parsePelsaTia2Obj call are not made;
                // any exception or a null list gives null.
                List<LinkMicUserInfoBaseBean> linkMicUserInfoBaseBeans = JSON.parseArray(jsonArray, LinkMicUserInfoBaseBean.class);
                if (linkMicUserInfoBaseBeans != null) {
                    return linkMicUserInfoBaseBeans.toArray(new LinkMicUserInfoBaseBean[linkMicUserInfoBaseBeans.size()]);
                }
            } catch (Exception ex) {
                return null;
            }

        }
        return null;
    }
}
