/*
 * A/B test key and value for the search list experiment; both constants hold the same string.
 */
package com.evmeto.module.base;

public class RushABTestConstants {
    public static final String SEARCH_LIST_KEY = "search_list";
    public static final String SEARCH_LIST_VALUE = "search_list";

}
