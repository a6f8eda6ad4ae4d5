/*
 * Holds a "keeplive" message as four strings; tick starts empty while uc, rap and hot start null,
 * so toString prints null for them until they are set.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * 心跳包信息
 */
@InjectPelsaTia
public class KeepLiveBean extends PelsaTiaObject implements Serializable {
    public final static String TYPE = "keeplive";

    public String tick = "";
    public String uc;//uc值
    public String rap;//在线总人数
    public String hot;//当前房间热度

    @Override
    public String toString() {
        return "KeepLiveBean{" +
                "tick='" + tick + '\'' +
                ", uc='" + uc + '\'' +
                ", rap='" + rap + '\'' +
                ", hot='" + hot + '\'' +
                '}';
    }
}
