/*
 * Builds UpbcBean objects from PelsaTia readers or from a JSON array string. toObject fills the
 * base fields and copies "pu" and "lev". The reader-array overload maps each element through
 * toObject, while the string overload leaves the parsing to fastjson.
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
public class UpbcBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<UpbcBean> {
    @Override
    public UpbcBean toObject(PelsaTia wr) {
        UpbcBean object = new UpbcBean();
        object.setTag("UpbcBean");
        object.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
        // The original string is read only when isNeedOriginalDanmuStr() returns true; otherwise
        // it is set to an empty string.
        object.setOriginalDanmuString(object.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");

        object.pu = wr.getString("pu");
        
        object.level = wr.getString("lev");

        return object;
    }

    @Override
    public UpbcBean[] toArray(PelsaTia[] wrs) {
        UpbcBean[] arr = new UpbcBean[wrs.length];
        for(int i=0;i<wrs.length;i++) {
            arr[i] = toObject(wrs[i]);
        }
        return arr;
    }

    @Override
    public UpbcBean[] toArray(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                List<UpbcBean> list = JSON.parseArray(json, UpbcBean.class);
                if (list != null) {
                    return list.toArray(new UpbcBean[list.size()]);
                }
            } catch (Exception ignore) {
            }
        }
        // Null, not an empty array, comes back for null or empty input, for a swallowed parse
        // exception, or for a null list.
        return null;
    }
}
