/*
 * A recommended second-level category with its ids, name, icons and picture. Its rooms are read
 * from the rec key, and it holds a list of third-level categories plus a single one read from the
 * recCate3 key.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class LiveRecCateBean implements Serializable {

    public String cate1Id; //一级分类 ID
    public String cate2Id; //二级分类 ID
    public String cate2Name; //二级分类名称
    public String isVertical; // 是否为竖屏推荐
    /**
     * fastjson reads this list from the JSON key rec, not from list.
     */
    @JSONField(name = "rec")
    public List<LiveRecRoom> list; // 房间列表

    public String icon;

    public String smallIcon; // 分类的小ICON

    public String shortName;

    public String pic;

    public List<RecCate3Bean> cate3List;

    @JSONField(name = "recCate3")
    public RecCate3Bean recCate3Bean;

}
