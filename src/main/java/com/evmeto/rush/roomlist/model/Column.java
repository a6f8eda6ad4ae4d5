/*
 * A column entry. cateType holds "1" or "2", matching TYPE_CATE1 and TYPE_CATE2, and cate2Ids
 * keeps the second-level ids in a single String.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Column implements Serializable {

    /**
     * Negative ids, -1 and -2, held as Strings for comparison with the id field.
     */
    public final static String COLUMN_PLAYCEHOLDER_CATE = "-1";
    public final static String COLUMN_PLAYCEHOLDER_REC = "-2";
    public final static String TYPE_CATE1 ="1";
    public final static String TYPE_CATE2 ="2";

    public String id;
    public String title;
    public String isVertical;
    @JSONField(name = "cate_type") //专区类型: 1 一级分类， 2 二级分类
    public String cateType;
    @JSONField(name = "cate2_id") //二级分类 id列表
    public String cate2Ids;
}
