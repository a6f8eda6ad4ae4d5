/*
 * Constants shared by the list module: server flag strings, page size and column count,
 * data-return states, and the jump codes that RoomJumpHelper.openRoom switches on.
 */
package com.evmeto.list.common;

/**
 * 暂时存放所有用到的常量
 */
public class ListConstants {

    /**
     * 后台的字段数据
     */
    public static final String STATUS_TRUE_STR = "1";
    public static final String STATUS_FALSE_STR = "0";
    public static final int PAGE_SIZE = 20;

    public static final int COLUMN_COUNT = 4;


    //类型
    /**
     * 数据返回初始状态
     */
    public static final int TYPE_NONE = 0;

    /**
     * 数据返回为第一页
     */
    public static final int TYPE_ONE  = 1;


    /**
     * openRoomById compares showSystemPlayer and isVertical against this exact string.
     */
    public static final String DEFAULT_FLAG = "1";
    //普通房间跳转码
    public static final int JUMP_TYPE_ROOM = 1;
    //竖封面房间跳转码
    public static final int JUMP_TYPE_VERTICAL_ROOM = 2;
    //通过ID房间跳转码
    public static final int JUMP_TYPE_ROOM_BY_ID = 3;
}
