/*
 * Holds a room-violation message of type "rii" with five string fields that start empty, filled by
 * the injector under keys matching the field names.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

/**
 * 房间违规
 */
@InjectPelsaTia
public class RoomIllegalNotifyBean extends PelsaTiaObject implements Serializable {

    public static final String TYPE = "rii";

    /**
     * String codes "0" and "3"; nothing in this class compares any field against them.
     */
    public static final String TYPE_SHOW_LEGAL = "0";
    public static final String TYPE_LEGAL = "3";

    public String rid = "";

    public String ii = "";

    public String content = "";

    public String timestamp = "";

    public String now = "";

    @Override
    public String toString() {
        return "RoomIllegalNotifyBean{" +
                "rid='" + rid + '\'' +
                ", ii='" + ii + '\'' +
                ", content='" + content + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", now='" + now + '\'' +
                '}';
    }
}
