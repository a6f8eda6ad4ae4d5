/*
 * Names the preferences file and the key that hold search history; both are "search_history".
 */
package com.evmeto.module.search.data;

/**
 *  搜索模块 SP 常量
 */
public class SpConst {
    public final static class SpName {
        public final static String searchHistoryName = "search_history";
    }
    public final static class SpKey {
        public final static String searchHistoryKey = "search_history";
    }
}
