/*
 * Holds the "ab" message's aid and rid strings, both starting empty; unlike the sibling beans it
 * carries no @InjectPelsaTia annotation.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * 主播回来
 */
public class OwnerComeBackBean extends PelsaTiaObject implements Serializable {
    public static final String TYPE = "ab";

    public String aid = "";

    public String rid = "";

    @Override
    public String toString() {
        return "OwnerComeBackBean{" +
                "aid='" + aid + '\'' +
                ", rid='" + rid + '\'' +
                '}';
    }
}
