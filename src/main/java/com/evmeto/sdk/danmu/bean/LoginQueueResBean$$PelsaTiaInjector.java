/*
 * Turns PelsaTia records or JSON text into LoginQueueResBean objects. toObject fills one bean: its
 * tag, the server type, the original message string when the bean asks for it, and the two queue
 * fields. The array form of toArray runs each element through toObject. The string form parses
 * with fastjson and returns null for empty input, a parse error or a null list.
 */
package com.evmeto.sdk.danmu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.pelsatia.injection.PelsaTia;

import pelsatia.PelsaTiaArrayConverter;

import java.util.List;

public class LoginQueueResBean$$PelsaTiaInjector implements PelsaTiaArrayConverter<LoginQueueResBean> {
    @Override
    public LoginQueueResBean toObject(PelsaTia pelsaTia) {
        LoginQueueResBean bean = new LoginQueueResBean();
        bean.setTag("LoginQueueResBean");
        bean.setPelsaTiaJniServerType(pelsaTia.getInt("pelsaTiaJniServerType"));
        // Reads pelsaTiaOriginalString only when isNeedOriginalDanmuStr returns true; otherwise it
        // stores an empty string rather than null.
        String originalDanmuString = bean.isNeedOriginalDanmuStr() ? pelsaTia.getString("pelsaTiaOriginalString") : "";
                bean.setOriginalDanmuString(originalDanmuString);
        bean.setQueueLevel(pelsaTia.getString("queueLevel"));
        bean.setQueueTime(pelsaTia.getString("queueTime"));
            return bean;
    }

    @Override
    public LoginQueueResBean[] toArray(PelsaTia[] webRooms) {
        // The output keeps the input's length and order.
        LoginQueueResBean[] result = new LoginQueueResBean[webRooms.length];
        for (int i = 0; i < webRooms.length; i++) {
            result[i] = this.toObject(webRooms[i]);
        }
        return result;
    }

    @Override
    public LoginQueueResBean[] toArray(String jsonStr) {
            // Both an empty and a null string return null, not an empty array.
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    // Any exception from parsing is caught, and the method then reaches the final
                    // return null.
                    List<LoginQueueResBean> res = JSON.parseArray(jsonStr, LoginQueueResBean.class);
                    if (res != null) {
                        return res.toArray(new LoginQueueResBean[res.size()]);
                    }
                } catch (Exception ex) {
                }
            }
            return null;
    }
}
