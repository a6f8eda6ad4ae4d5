/*
 * Wraps a page of recommended anchors: the JSON "index" value lands in hashId and "rooms" fills
 * rooms.
 */
package com.evmeto.rush.customize;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class RecommendAnchorList implements Serializable {

    @JSONField(name = "index")
    public String hashId;

    @JSONField(name = "rooms")
    public List<RecommendAnchorBean> rooms;

}
