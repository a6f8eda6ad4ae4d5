/*
 * Shared names for A/B test storage, its table and database file, and the variant labels.
 */
package com.evmeto.sdk.abtest;

public class ABTestContants {

    public static final String TABLE_NAME = "abtest", DB_FILE_NAME = "dy_abtest.db";

    public static final String VARIANT_A = "A";

    public static final String VARIANT_B = "B";

    public static final String VARIANT_C = "C";
}
