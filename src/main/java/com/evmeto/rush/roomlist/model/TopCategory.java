/*
 * First-level category that fastjson parses, with a local list of preview strings and a check for
 * the synthetic hot-categories entry.
 */
package com.evmeto.rush.roomlist.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.NumberUtils;

import java.io.Serializable;
import java.util.List;

public class TopCategory implements Serializable {
    public static final String CATE_RECOMMEND_TYPE = "热门分类";
    public static final int RECOMMEND_TYPE_ID = -273;     //热门分类

    @JSONField(name = "cate1_id")
    public String id;
    @JSONField(name = "cate2_count")
    public String cate2Count;
    @JSONField(name = "cate1_short_name")
    public String shortName;
    @JSONField(name = "cate1_name")
    public String name;

    //装载的预览页面的数据
    public List<String> secondCategoryList;

    /**
     * True only when the name equals CATE_RECOMMEND_TYPE and the id also converts to -273; for
     * example, id "-273" with any other name yields false.
     */
    public boolean isRecommendType() {
        //同时根据名称和ID判断是否是推荐分类
        return TextUtils.equals(name, CATE_RECOMMEND_TYPE) && RECOMMEND_TYPE_ID == NumberUtils.toInt(id);
    }
}
