/*
 * Converts PelsaTia readers or a JSON array string into UpgradeBean objects. toObject sets the
 * tag, server type and optional original string, then copies nine string values, several under
 * short keys such as "rid" and "nn". toArray(PelsaTia[]) calls toObject for each element in order,
 * while toArray(String) parses with fastjson and does not go through toObject.
 */
package com.evmeto.liveplayer.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

/**
 * 协助进行JavaBean的属性注入，不要进行修改。
 *
 * @see PelsaTiaArrayConverter
 */
public class UpgradeBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<UpgradeBean> {
    @Override
    public UpgradeBean toObject(PelsaTia wr) {
        UpgradeBean object = new UpgradeBean();
        object.setTag("UpgradeBean");
        object.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
        object.setOriginalDanmuString(object.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");

        // Each assignment replaces the field's initializer value, so after injection a field holds
        // only what getString returned for its key.
        object.uid = wr.getString("uid");
        
        object.roomId = wr.getString("rid");
        
        object.nickname = wr.getString("nn");
        
        object.level = wr.getString("level");
        
        object.icon = wr.getString("icon");
        
        object.rg = wr.getString("rg");
        
        object.pg = wr.getString("pg");
        
        object.gt = wr.getString("gt");
        
        object.sahf = wr.getString("sahf");

        return object;
    }

    @Override
    public UpgradeBean[] toArray(PelsaTia[] wrs) {
        UpgradeBean[] arr = new UpgradeBean[wrs.length];
        for(int i=0;i<wrs.length;i++) {
            arr[i] = toObject(wrs[i]);
        }
        return arr;
    }

    @Override
    public UpgradeBean[] toArray(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                List<UpgradeBean> list = JSON.parseArray(json, UpgradeBean.class);
                if (list != null) {
                    return list.toArray(new UpgradeBean[list.size()]);
                }
            } catch (Exception ignore) {
            }
        }
        // Null is returned for null or empty input, for any exception thrown while parsing, and
        // when fastjson gives back no list.
        return null;
    }
}
