/*
 * Fastjson-mapped response with a total and an ArrayList of SecondCategory read from cate2_list;
 * it has the same shape as ReconmmendCateBean but a concrete list type.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class TypeCateBean implements Serializable {
    @JSONField(name = "total")
    public String total;

    @JSONField(name = "cate2_list")
    public ArrayList<SecondCategory> cate2List;

}
