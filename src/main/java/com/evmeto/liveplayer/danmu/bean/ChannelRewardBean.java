package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * ChannelRewardBean$$PelsaTiaInjector fills these fields from the "uid", "rid" and "msg" keys.
 */
@InjectPelsaTia
public class ChannelRewardBean extends PelsaTiaObject implements Serializable {
    public static final  String TYPE = "usstrn";
    public String uid;
    public String rid;
    public String msg;
}
