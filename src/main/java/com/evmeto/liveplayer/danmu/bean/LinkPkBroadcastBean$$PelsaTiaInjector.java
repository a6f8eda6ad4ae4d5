/*
 * Builds LinkPkBroadcastBean objects from PelsaTia records. After the shared tag, server-type and
 * original-string setup, toObject copies the string keys with getString and passes the four nested
 * user keys ai, bi, ua and ub to parsePelsaTia2Obj. Arrays come from mapping PelsaTia elements
 * through toObject or from fastjson parsing a JSON array, which returns null for empty text, any
 * exception or a null list.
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
public class LinkPkBroadcastBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<LinkPkBroadcastBean> {

    @Override
    public LinkPkBroadcastBean toObject(PelsaTia pelsaTia) {
        LinkPkBroadcastBean linkPkBroadcastBean = new LinkPkBroadcastBean();
        linkPkBroadcastBean.setTag("LinkPkBroadcastBean");
        linkPkBroadcastBean.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        // The original string is read only when the bean reports it needs it; otherwise an empty
        // string is stored.
        linkPkBroadcastBean.setOriginalDanmuString(linkPkBroadcastBean.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "");
        linkPkBroadcastBean.cmd = pelsaTia.getString("cmd");
        linkPkBroadcastBean.arid = pelsaTia.getString("arid");
        linkPkBroadcastBean.brid = pelsaTia.getString("brid");
        linkPkBroadcastBean.ac = pelsaTia.getString("ac");
        linkPkBroadcastBean.bc = pelsaTia.getString("bc");
        linkPkBroadcastBean.pt = pelsaTia.getString("pt");
        linkPkBroadcastBean.lt = pelsaTia.getString("lt");
        linkPkBroadcastBean.rt = pelsaTia.getString("rt");
        // The nested user objects are not strings, so they go to parsePelsaTia2Obj. Without an
        // override in the bean, only the inherited method can fill them.
        linkPkBroadcastBean.parsePelsaTia2Obj(pelsaTia, "ai");
        linkPkBroadcastBean.parsePelsaTia2Obj(pelsaTia, "bi");
        linkPkBroadcastBean.parsePelsaTia2Obj(pelsaTia, "ua");
        linkPkBroadcastBean.parsePelsaTia2Obj(pelsaTia, "ub");
        // aclt and bclt copied here feed isPcLinkMic, which is true only when both are "1".
        linkPkBroadcastBean.trid = pelsaTia.getString("trid");
        linkPkBroadcastBean.cd = pelsaTia.getString("cd");
        linkPkBroadcastBean.aclt = pelsaTia.getString("aclt");
        linkPkBroadcastBean.bclt = pelsaTia.getString("bclt");
        linkPkBroadcastBean.grid = pelsaTia.getString("grid");
        linkPkBroadcastBean.punish = pelsaTia.getString("punish");
        return linkPkBroadcastBean;
    }

    @Override
    public LinkPkBroadcastBean[] toArray(PelsaTia[] webRooms) {
        // A null webRooms throws at length; each element goes through toObject in order.
        LinkPkBroadcastBean[] linkPkBroadcastBeans = new LinkPkBroadcastBean[webRooms.length];
        for (int i = 0; i < webRooms.length; i++) {
            linkPkBroadcastBeans[i] = toObject(webRooms[i]);
        }
        return linkPkBroadcastBeans;
    }

    @Override
    public LinkPkBroadcastBean[] toArray(String jsonArray) {
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                // toObject is skipped here, so setTag and the four parsePelsaTia2Obj calls are not
                // made on these beans.
                List<LinkPkBroadcastBean> linkPkBroadcastBeans = JSON.parseArray(jsonArray, LinkPkBroadcastBean.class);
                if (linkPkBroadcastBeans != null) {
                    return linkPkBroadcastBeans.toArray(new LinkPkBroadcastBean[linkPkBroadcastBeans.size()]);
                }
            } catch (Exception ex) {
                return null;
            }

        }
        return null;
    }
}
