/*
 * Carries a mute-change message of type "ntmet" with three string fields that start empty and are
 * filled by the injector under keys equal to their names.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * 禁言状态有变化
 */
@InjectPelsaTia
public class NtmetBean extends PelsaTiaObject implements Serializable {
    public static final String TYPE = "ntmet";

    //禁言解除时间戳
    public String met = "";

    public String otype = "";

    //禁言类型
    public String mtype = "";

    @Override
    public String toString() {
        return "NtmetBean{" +
                "met='" + met + '\'' +
                ", otype='" + otype + '\'' +
                ", mtype='" + mtype + '\'' +
                '}';
    }
}
