/*
 * Home-page items report a string type code through getType; the constants list those codes.
 */
package com.evmeto.rush.roomlist.model.home;

/**
 * 首页数据类型
 */
public interface IHomeData {

    String TYPE_1 = "1";
    String TYPE_3 = "3";
    String TYPE_4 = "4";
    String TYPE_6 = "6";
    String TYPE_7 = "7";
    String TYPE_8 = "8";
    String TYPE_9 = "9";
    String TYPE_100 = "100";
    String TYPE_101 = "101";

    String getType();
}
