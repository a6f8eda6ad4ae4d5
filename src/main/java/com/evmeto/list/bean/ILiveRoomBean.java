package com.evmeto.list.bean;

/**
 * 直播间的抽象接口
 */

public interface ILiveRoomBean {
    /**
     * 标题
     */
    String roomTitle();

    /**
     * 封面
     */
    String roomCover();

    /**
     * 竖图封面
     */
    String roomVerticalCover();

    /**
     * 是否使用竖封面
     */
    boolean showVerticalCover();

    /**
     * 直播间ID
     */
    String roomId();

    /**
     * 主播昵称
     */
    String roomAnchorName();

    /**
     * 热度值
     */
    String roomHotValue();

    /**
     * 角标标语
     */
    String showCornerTxt();

    /**
     * 跳转房间类型
     */
    int showRoomJumpType();

    /**
     * 跳转链接
     */
    String getJumpUrl();

    /**
     * 分区信息
     */
    Object getRecCate();

    /**
     * 分区信息
     */
    String getCateInfo();
}
