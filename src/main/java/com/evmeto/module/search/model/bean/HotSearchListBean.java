/*
 * Wraps a parsed hot-search response: its timestamp as a string, and the entries under the list
 * key as HotSearchBean objects.
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class HotSearchListBean implements Serializable {

    @JSONField(name = "timestamp")
    public String timestamp;

    @JSONField(name = "list")
    public List<HotSearchBean> hotSearchList;


}
