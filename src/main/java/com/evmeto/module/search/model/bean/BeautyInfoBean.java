/*
 * Holds two category ids, read from the JSON keys yz1 and yz2 into cateId1 and cateId2.
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BeautyInfoBean implements Serializable {
    
    @JSONField(name = "yz1")
    public String cateId1;
    
    @JSONField(name = "yz2")
    public String cateId2;
}
