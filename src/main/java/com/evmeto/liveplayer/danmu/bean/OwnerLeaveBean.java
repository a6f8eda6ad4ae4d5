/*
 * Holds the "al" message's aid and rid strings, which start empty and are overwritten by the
 * injector's reads under the same key names.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * 主播离开
 */
@InjectPelsaTia
public class OwnerLeaveBean extends PelsaTiaObject implements Serializable {

    public static final String TYPE = "al";

    public String aid = "";

    public String rid = "";

    @Override
    public String toString() {
        return "OwnerLeaveBean{" +
                "aid='" + aid + '\'' +
                ", rid='" + rid + '\'' +
                '}';
    }
}
