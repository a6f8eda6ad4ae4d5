/*
 * Pairs the dylist server list with the dytime value. The interval is kept as unparsed text, and
 * the list is null when its key is missing.
 */
package com.evmeto.module.liveplayer.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.sdk.danmu.bean.DanmuServerInfo;

import java.io.Serializable;
import java.util.List;

public class RoomDanmuInfo implements Serializable {

    @JSONField(name = "dylist")
    public List<DanmuServerInfo> danmuServerInfos;
    @JSONField(name = "dytime")
    public String requestInterval;

}
