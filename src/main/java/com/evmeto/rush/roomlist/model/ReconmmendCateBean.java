/*
 * Fastjson-mapped response that holds a total and a list of SecondCategory entries, read from the
 * JSON keys total and cate2_list.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ReconmmendCateBean implements Serializable {
    @JSONField(name = "total")
    public String total;
    @JSONField(name = "cate2_list")
    public List<SecondCategory> cate2List;
}
