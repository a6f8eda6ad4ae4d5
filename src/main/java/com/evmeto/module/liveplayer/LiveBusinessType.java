/*
 * String constants for business type codes; each value is the decimal text of the number in its
 * name, from "0" to "12" with gaps.
 */
package com.evmeto.module.liveplayer;

public class LiveBusinessType {

    public static final String BUSINESS_TYPE_0 = "0";
    public static final String BUSINESS_TYPE_4 = "4";
    public static final String BUSINESS_TYPE_5 = "5";
    public static final String BUSINESS_TYPE_6 = "6";
    public static final String BUSINESS_TYPE_7 = "7";
    public static final String BUSINESS_TYPE_8 = "8";
    public static final String BUSINESS_TYPE_9 = "9";
    public static final String BUSINESS_TYPE_11 = "11";
    public static final String BUSINESS_TYPE_12 = "12";

}
