/*
 * Holds a second-level category's id, name and isVertical flag as strings. HOT_SEARCH_ID fixes the
 * id text "-1" as a constant that callers can compare against.
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Cate2Bean implements Serializable{
    
    @JSONField(name = "cate2Id")
    public String cate2Id;
    
    @JSONField(name = "cate2Name")
    public String cate2Name;

    @JSONField(name = "isVertical")
    public String isVertical;

    public static final String HOT_SEARCH_ID ="-1";
    
}
