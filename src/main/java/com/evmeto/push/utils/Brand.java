/*
 * Maps each of the three brand constants to a fixed brand string through the static brand method.
 */
package com.evmeto.push.utils;

public enum Brand {
    BRAND_HUAWEI,
    BRAND_XIAOMI,
    BRAND_MEIZU;

    public static String brand(Brand brand) {
        switch (brand) {
            case BRAND_HUAWEI:
                return "HUAWEI";
            case BRAND_XIAOMI:
                return "Xiaomi";
            case BRAND_MEIZU:
                return "Meizu";
            default:
                // None of the three constants reaches this branch; passing null throws
                // NullPointerException when the switch evaluates it.
                return "";
        }
    }
}
