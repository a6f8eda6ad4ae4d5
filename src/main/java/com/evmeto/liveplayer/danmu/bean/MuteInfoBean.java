/*
 * Carries a mute-state message of type "muteinfo": four string fields, each marked
 * @DefaultValue("") and also initialized to an empty string, filled by the injector under keys
 * equal to the field names.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.DefaultValue;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * 禁言状态的消息
 */
@InjectPelsaTia
public class MuteInfoBean extends PelsaTiaObject implements Serializable {


    public static final String TYPE = "muteinfo";

    //禁言解除时间戳
    @DefaultValue("")
    public String met = "";

    @DefaultValue("")
    public String npv = "";

    @DefaultValue("")
    public String otype = "";

    //禁言类型
    @DefaultValue("")
    public String mtype = "";

    @Override
    public String toString() {
        return "MuteInfoBean{" +
                "met='" + met + '\'' +
                ", npv='" + npv + '\'' +
                ", otype='" + otype + '\'' +
                ", mtype='" + mtype + '\'' +
                '}';
    }
}
