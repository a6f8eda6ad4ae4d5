/*
 * Serializable recommended-topic entry that points at a room or a category, with its cover and
 * voice flags kept as raw strings.
 */
package com.evmeto.rush.roomlist.model;

import java.io.Serializable;

public class RecTopicBean  implements Serializable{
    public String name;
    public String nrt;
    public String roomId;

    public String cate2Name;//所属二级分类名称
    public String cid2;//房间所属二级分类
    public String cid3;//房间所属三级分类
    public String isYz;// 	若为1,代表有语音房间
    public String verticalSrc; //竖版直播封面图
    public String isVertical; //表示是否是授权的竖版标示符,1表示是,0表示默认
    public String jumpType;

    /**
     * Codes expected in jumpType; they match the values of HomeTopic's JUMP_TYPE_ROOM and
     * JUMP_TYPE_CATE.
     */
    public static final String JUMP_ROOM = "1";
    public static final String JUMP_CATE3 = "4";
}
