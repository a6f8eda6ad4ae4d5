/*
 * Holds a room live-status message of type "rss". Every field starts as an empty string, and
 * @AliasKey names the wire key where it differs from the field name, matching the keys the
 * injector reads.
 */
package com.evmeto.liveplayer.danmu.bean;

import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

import java.io.Serializable;

@InjectPelsaTia
public class LiveStatusBean extends PelsaTiaObject implements Serializable {

    public static final String TYPE = "rss";

    // 房间ID
    @AliasKey("rid")
    public String roomID = "";

    // 当前主播状态
    @AliasKey("ss")
    public String liveStatus = "";

    /**
     * Read under the key "code" with no alias, and kept as the raw string.
     */
    public String code = "";

    // 禁播到期日期
    @AliasKey("endtime")
    public String endTime = "";

    public String rt = "";

    public String rtv = "";

    @Override
    public String toString() {
        return "LiveStatusBean{" +
                "roomID='" + roomID + '\'' +
                ", liveStatus='" + liveStatus + '\'' +
                ", code='" + code + '\'' +
                ", endTime='" + endTime + '\'' +
                ", rt='" + rt + '\'' +
                ", rtv='" + rtv + '\'' +
                '}';
    }
}
