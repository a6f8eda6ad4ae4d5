/*
 * Converts PelsaTia messages into FollowedCountBean objects. toObject sets the common tag and
 * server type, sets the original string only when needed, then copies the three string fields. One
 * toArray overload maps each element through toObject. The other skips PelsaTia and parses a JSON
 * array string with fastjson.
 */
package com.evmeto.module.liveplayer.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class FollowedCountBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<FollowedCountBean> {
    @Override
    public FollowedCountBean toObject(PelsaTia pelsaTia) {
        FollowedCountBean object = new FollowedCountBean();
        object.setTag("FollowedCountBean");
        object.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        // The original string is read only when the bean asks for it; otherwise an empty string is
        // stored, never null.
        object.setOriginalDanmuString(object.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "");

        object.fl = pelsaTia.getString("fl");
        object.cfdc = pelsaTia.getString("cfdc");
        object.ci = pelsaTia.getString("ci");
        return object;
    }

    @Override
    public FollowedCountBean[] toArray(PelsaTia[] webRooms) {
        // A null input array throws here, and an empty array gives an empty result.
        FollowedCountBean[] result = new FollowedCountBean[webRooms.length];
        for (int i = 0; i < webRooms.length; i++) {
            result[i] = toObject(webRooms[i]);
        }
        return result;
    }

    @Override
    public FollowedCountBean[] toArray(String arrayPelsaTia) {
        // Returns null for a null or empty string, for a parse error (the exception is swallowed),
        // and when fastjson gives null, so callers must check for null.
        if (!TextUtils.isEmpty(arrayPelsaTia)) {
            try {
                List<FollowedCountBean> objList = JSON.parseArray(arrayPelsaTia, FollowedCountBean.class);
                if (null != objList) {
                    return objList.toArray(new FollowedCountBean[objList.size()]);
                }
            } catch (Exception error) {
            }
        }
        return null;
    }
}
