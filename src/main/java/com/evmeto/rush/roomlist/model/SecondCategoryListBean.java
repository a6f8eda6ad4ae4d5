package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getC2List and getLiveRecommendCate2: second-level categories, under the same keys as
 * ReconmmendCateBean.
 */
public class SecondCategoryListBean implements Serializable {
    @JSONField(name = "total")
    public String total;
    @JSONField(name = "cate2_list")
    public List<SecondCategory> secondCategoryList;

    public List<SecondCategory> getSecondCategoryList() {
        return secondCategoryList;
    }
}
