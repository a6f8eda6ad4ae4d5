package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getC1List: the top-level categories, under the same key as AllTypeCateBean.
 */
public class TopCategoryListBean implements Serializable {
    @JSONField(name = "cate1_list")
    public List<TopCategory> topCategoryList;

    public List<TopCategory> getTopCategoryList() {
        return topCategoryList;
    }
}
