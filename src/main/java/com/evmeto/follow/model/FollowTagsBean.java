/*
 * Category tag parsed by fastjson from is_vertical, push_nearby, cate2_name and cate2_id; all four
 * stay strings and are null when absent.
 */
package com.evmeto.follow.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FollowTagsBean implements Serializable {

    @JSONField(name = "is_vertical")
    public String isVertical;
    @JSONField(name = "push_nearby")
    public String pushNearby;
    @JSONField(name = "cate2_name")
    public String cate2Name;
    @JSONField(name = "cate2_id")
    public String cate2Id;
}
