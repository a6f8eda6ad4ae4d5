/*
 * Binds one recommended anchor from JSON by fastjson names; rid feeds the saved room list, uid
 * feeds the reported anchor ids, and followers maps to followCount.
 */
package com.evmeto.rush.customize;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RecommendAnchorBean implements Serializable {
    @JSONField(name = "rid")
    public String rid;
    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "nickname")
    public String nickName;
    @JSONField(name = "cateName")
    public String cateName;
    @JSONField(name = "uid")
    public String uid;
    @JSONField(name = "cate2Id")
    public String cate2Id;
    @JSONField(name = "followers")
    public int followCount;
}
