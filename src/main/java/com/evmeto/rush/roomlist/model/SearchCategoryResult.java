/*
 * Fastjson-mapped category search response: the keyword comes from kw, and the matching
 * SecondCategory entries from result go into the field data.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SearchCategoryResult implements Serializable {
    @JSONField(name = "kw")
    public String kw;
    @JSONField(name = "result")
    public List<SecondCategory> data;
}
