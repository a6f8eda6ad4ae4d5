package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (BRVAH, JitPack only): a list item of a multi-type
 * adapter tells its type.
 */
public interface MultiItemEntity {
    int getItemType();
}
