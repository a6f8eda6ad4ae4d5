/*
 * Top-level category data: the cate1_list array maps to a list of AllTypeCateChildBean entries.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class AllTypeCateBean implements Serializable {
    @JSONField(name = "cate1_list")
    public ArrayList<AllTypeCateChildBean> cate1List;
}
