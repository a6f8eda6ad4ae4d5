/*
 * Wraps one row of the follow list: itemType picks the layout FollowAdapter binds, spanSize tells
 * the two-column grid how many columns the row fills, and data carries the row's payload, whose
 * class depends on the type.
 */
package com.evmeto.follow.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MulFollowRecItem<T> implements MultiItemEntity {

    /**
     * 顶部登录推荐
     */
    public static final int TYPE_LOGIN = 1;

    /**
     * 标题
     */
    public static final int TYPE_TITLE = 2;

    /**
     * 推荐房间
     */
    public static final int TYPE_REC_ROOM = 3;

    /**
     * 已关注房间
     */
    public static final int TYPE_ROOM = 4;

    /**
     * 分类
     */
    public static final int TYPE_TAG = 5;

    public int itemType;
    public int spanSize;

    public T data;

    /**
     * Leaves itemType at 0, which matches none of the type constants above, so callers must set it
     * before the item is shown.
     */
    public MulFollowRecItem() {

    }

    public MulFollowRecItem(int itemType, int spanSize, T t) {
        this.data = t;
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public MulFollowRecItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
