/*
 * Topic card that links to either a room or a third-level category according to jumpType, and
 * chooses its cover by the vertical flag.
 */
package com.evmeto.rush.roomlist.model.home;

import java.io.Serializable;

public class HomeTopic implements Serializable {
    public static final String JUMP_TYPE_ROOM = "1";
    public static final String JUMP_TYPE_CATE = "4";

    public String name;
    public String roomId;
    public String nrt;
    public String verticalSrc;//竖版封面图
    public String roomSrc;//封面图
    public String cate2Name;//所属二级分类名称
    public String cate2Id;//房间所属二级分类
    public String cate3Id;//房间所属三级分类
    public String isVertical;//表示是否是授权的竖版标示符,1表示是,0表示默认
    public String isYz;//若为1,代表有语音房间
    public String jumpType;//域为：1 或 4：1表示点击后跳转房间，4表示进入三级分类

    /**
     * Uses verticalSrc only when isVertical is exactly "1" and roomSrc otherwise, so a null flag
     * selects roomSrc.
     */
    public String getRoomCover() {
        return isVerticalCate() ? verticalSrc : roomSrc;
    }

    public boolean isVerticalCate() {
        return "1".equals(isVertical);
    }

}
