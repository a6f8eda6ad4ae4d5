/*
 * Row for a multi-type list adapter: getItemType hands the adapter the itemType chosen at
 * construction, data holds the row's payload and selected is a flag kept on the row.
 */
package com.evmeto.rush.roomlist.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 直播列表中的adapterItem
 */
public class MulLiveItem<T> implements MultiItemEntity{
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;

    public int itemType;
    /**
     * spanSize stays 0 when the (data, itemType) constructor is used, and data stays null with the
     * (itemType, spanSize) one.
     */
    public int spanSize;
    public T data;
    public boolean selected;

    public MulLiveItem(int itemType, int spanSize, T data) {
        this.data = data;
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public MulLiveItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public MulLiveItem(T data, int itemType) {
        this.data = data;
        this.itemType = itemType;
    }


    @Override
    public int getItemType() {
        return itemType;
    }
}
