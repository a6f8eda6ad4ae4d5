/*
 * One first-level category parsed by fastjson: its id, its name, a second-level count kept as a
 * String rather than a number, and its SecondCategory children from cate2_list.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class AllTypeCateChildBean implements Serializable {

    @JSONField(name = "cate1_id")
    public String cate1Id;

    @JSONField(name = "cate_name")
    public String cateName;

    @JSONField(name = "cate2_count")
    public String cate2Count;

    @JSONField(name = "cate2_list")
    public ArrayList<SecondCategory> cate2List;
}
