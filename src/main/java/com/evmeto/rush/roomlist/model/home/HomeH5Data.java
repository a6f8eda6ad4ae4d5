/*
 * Image feed item with content type code "3". Its jumpType selects either a room-list jump or a
 * third-level-category jump, which uses the category ids and names carried alongside.
 */
package com.evmeto.rush.roomlist.model.home;

import ee.ContentType;

import java.io.Serializable;
import java.util.List;

public class HomeH5Data implements Serializable, ContentType {
    public static final String JUMP_TYPE_ROOM_LIST = "1";//跳转房间列表
    public static final String JUMP_TYPE_THREE_CATE = "4";//跳转三级分类

    public String title;
    public String tid;
    public List<String> pics;
    public String jumpType;
    //图片跳转带的参数
    public String cate2Id;
    public String cate2Name;
    public String cate3Id;//-1表示全部，-2表示附近
    public String cate3Name;
    public String joinTitle;

    public String isVertical;

    /**
     * Only the exact string "1" counts as vertical; null or "0" give false.
     */
    public boolean isVerticalCate(){
        return "1".equals(isVertical);
    }

    @Override
    public String getType() {
        return "3";
    }
}
