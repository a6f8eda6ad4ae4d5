/*
 * Creates UserTaskMsgBean objects from PelsaTia readers or a JSON array string. toObject sets the
 * base tag, server type and optional original string, then reads uid, rid, tid, cnt and gd under
 * keys of the same names. The array overload maps readers one to one through toObject; the string
 * overload parses with fastjson and returns null on empty input or any failure.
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
public class UserTaskMsgBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<UserTaskMsgBean> {
    @Override
    public UserTaskMsgBean toObject(PelsaTia wr) {
        UserTaskMsgBean object = new UserTaskMsgBean();
        object.setTag("UserTaskMsgBean");
        object.setPelsaTiaJniServerType(wr.getInt("pelsaTiaJniServerType"));
        object.setOriginalDanmuString(object.isNeedOriginalDanmuStr() ? wr.getString("pelsaTiaOriginalString") : "");

        object.uid = wr.getString("uid");
        
        object.rid = wr.getString("rid");
        
        object.tid = wr.getString("tid");
        
        object.cnt = wr.getString("cnt");
        
        // gd gets "0" as the default argument, matching its @DefaultValue, although the
        // constructor leaves it as "".
        object.gd = wr.getString("gd", "0");

        return object;
    }

    @Override
    public UserTaskMsgBean[] toArray(PelsaTia[] wrs) {
        UserTaskMsgBean[] arr = new UserTaskMsgBean[wrs.length];
        for(int i=0;i<wrs.length;i++) {
            arr[i] = toObject(wrs[i]);
        }
        return arr;
    }

    @Override
    public UserTaskMsgBean[] toArray(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                List<UserTaskMsgBean> list = JSON.parseArray(json, UserTaskMsgBean.class);
                if (list != null) {
                    return list.toArray(new UserTaskMsgBean[list.size()]);
                }
            } catch (Exception ignore) {
            }
        }
        return null;
    }
}
