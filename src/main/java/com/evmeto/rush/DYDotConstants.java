/*
 * Three fixed dot ID strings, shared as interface constants.
 */
package com.evmeto.rush;

public interface DYDotConstants {
    String DOT_ID_PRIMARY = "100700D01.3.1";
    String DOT_ID_SECONDARY = "100700D01.1.1";
    String DOT_ID_TERTIARY = "100700901001.1.1";
}
