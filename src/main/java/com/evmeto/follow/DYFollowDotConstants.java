/*
 * String ids for tracking points on the follow tab's follow list, recommend list and remind list,
 * one per exposure or item click. Interface fields are implicitly public static final, so each id
 * is a compile-time constant.
 */
package com.evmeto.follow;

public interface DYFollowDotConstants {
    String DOT_FOLLOW_MAIN = "100700601.2.1";

    //关注tab关注列表item的点击埋点
    String DOT_FOLLOW_LIST_ITEM_1 = "100700601001.1.1";
    String DOT_FOLLOW_LIST_ITEM_2 = "100700601002.1.1";

    //关注tab推荐列表的曝光点
    String DOT_FOLLOW_RECOMMEND = "100700602.2.1";
    String DOT_FOLLOW_REMIND = "100700603.2.1";

    //关注tab 推荐列表item点击
    String DOT_FOLLOW_RECOMMEND_ITEM_1 = "100700602001.1.1";
    //批量关注
    String DOT_FOLLOW_RECOMMEND_ITEM_2 = "100700602002.1.1";
    //提醒列表item点击
    String DOT_REMIND_ITEM_1 = "100700603001.1.1";

    //一键开播
    String DOT_REMIND_ITEM_2 = "100700603002.1.1";
    String DOT_REMIND_ITEM_3 = "100700603002.3.1";
    //申请id点击
    String DOT_FOLLOW_RECOMMEND_ITEM_3 = "100700602003.1.1";
}
