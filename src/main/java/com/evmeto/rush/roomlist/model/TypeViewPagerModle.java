/*
 * Serializable state for a paged category view: its categories, the pages built from them,
 * page-size counters and the owning first-level id, which starts as empty rather than null.
 */
package com.evmeto.rush.roomlist.model;

import category.model.CategoryPageModel;

import java.io.Serializable;
import java.util.List;

public class TypeViewPagerModle implements Serializable {
    public List<SecondCategory> cateList;
    public List<CategoryPageModel> allPageList;
    public String cate1Id = "";
    public String cateName;
    public int maxPageSize;
    public int allPageSize;
    public int childSize;
    public boolean isReconmmendType = false;
}
