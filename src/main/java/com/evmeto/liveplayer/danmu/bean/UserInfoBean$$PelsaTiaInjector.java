/*
 * Turns PelsaTia readers, or a JSON array string, into UserInfoBean objects. toObject copies
 * twenty-two string values into the bean, reading renamed fields under their wire keys (dlv from
 * "m_deserve_lev", dc from "cq_cnt") and passing a default for rg, pg, gt and ct.
 * toArray(PelsaTia[]) applies toObject element by element, while toArray(String) relies on
 * fastjson instead.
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
public class UserInfoBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<UserInfoBean> {
    @Override
    public UserInfoBean toObject(PelsaTia wr) {
        UserInfoBean object = new UserInfoBean();
        object.setTag("UserInfoBean");
        object.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
        object.setOriginalDanmuString(object.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");

        object.uid = wr.getString("id");
        
        object.name = wr.getString("name");
        
        object.nickName = wr.getString("nick");
        
        // The second argument is the field's @DefaultValue "1", used as the default for rg;
        // isAnchor and isRoomAdmin later compare this value.
        object.rg = wr.getString("rg", "1");
        
        object.bg = wr.getString("bg");
        
        object.pg = wr.getString("pg", "1");
        
        object.rt = wr.getString("rt");
        
        object.weight = wr.getString("weight");
        
        object.strength = wr.getString("strength");
        
        object.cps_id = wr.getString("cps_id");
        
        object.ps = wr.getString("ps");
        
        object.gt = wr.getString("gt", "0");
        
        object.level = wr.getString("level");
        
        object.dlv = wr.getString("m_deserve_lev");
        
        object.dc = wr.getString("cq_cnt");
        
        object.bestDlv = wr.getString("best_dlev");
        
        object.cid = wr.getString("cid");
        
        object.ic = wr.getString("ic");
        
        // Passes "0", the field's @DefaultValue, rather than the "" the field is initialized with.
        object.ct = wr.getString("ct", "0");
        
        object.ol = wr.getString("ol");
        
        object.sahf = wr.getString("sahf");
        
        object.content = wr.getString("content");
        

        return object;
    }

    @Override
    public UserInfoBean[] toArray(PelsaTia[] wrs) {
        UserInfoBean[] arr = new UserInfoBean[wrs.length];
        for(int i=0;i<wrs.length;i++) {
            arr[i] = toObject(wrs[i]);
        }
        return arr;
    }

    @Override
    public UserInfoBean[] toArray(String json) {
        // Null or empty json skips parsing and falls through to the null return.
        if (!TextUtils.isEmpty(json)) {
            try {
                List<UserInfoBean> list = JSON.parseArray(json, UserInfoBean.class);
                if (list != null) {
                    return list.toArray(new UserInfoBean[list.size()]);
                }
            } catch (Exception ignore) {
            }
        }
        return null;
    }
}
