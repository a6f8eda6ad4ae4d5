/*
 * Holds the category id and name for a hot entry that points to a category.
 */
package com.evmeto.module.search.model.bean;

import java.io.Serializable;

/**
 * @Desc 今日热门
 */
public class SearchTodayHotCateInfoBean implements Serializable {
    public static final long serialVersionUID = -7865698611945386448L;
    public String cate2Id;
    public String cate2Name;
}
