/*
 * Tracking IDs passed to DYPointManager; the fan growth list reports its item clicks with
 * DOT_ITEM_02.
 */
package com.evmeto.module.rank;

/**
 * Desc:单点上报常量定义
 */
public interface RankDotConstants {

    String DOT_PAGE = "100700H.2.1";

    String DOT_ITEM_01 = "100700H01.1.1";
    String DOT_ITEM_02 = "100700H02.1.1";

    String DOT_ITEM_03 = "100700H03.1.1";
    String DOT_ITEM_04 = "100700H04.1.1";

}
