/*
 * Groups the search data layer's constants together with two writable static values,
 * currentKeyword and TEST_ID.
 */
package com.evmeto.module.search.data;

/**
 * 搜索模块——DATA层
 */
public class SearchConstants {
    /**
     * 每页数据
     */
    public final static int PAGE_SIZE = 20;
    /**
     * 当前关键字
     */
    public static String currentKeyword = "";
    public final static String APP_ID = "800031";
    public static String TEST_ID = "A";
}
